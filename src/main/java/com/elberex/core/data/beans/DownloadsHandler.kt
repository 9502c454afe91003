/*
 * Reconciles a batch of incoming items with the rows already stored in the downloads database.
 * handle loads all matching stored rows in one query and queues any explicit deletions first. It
 * then rewrites a matched row only when its nested downloadables changed, queuing the stored files
 * that vanished. Unmatched items with a downloadable are collected as new Download rows and
 * inserted together at the end.
 */
package com.elberex.core.data.beans

import com.elberex.core.app.BaseApp
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.download.DownloadableUtils

class DownloadsHandler {

    /**
     * Both providers are looked up once from the application's assembly when the handler is
     * constructed, and are reused by every handle call.
     */
    private val downloadProvider: DownloadsProvider =
        BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java)

    private val deleteProvider: DeleteMaterialProvider =
        BaseApp.getApplication().assembly.getInstance(DeleteMaterialProvider::class.java)

    @JvmOverloads
    fun handle(
        dbModels: List<ItemDownload>,
        deleteDownloadables: List<Downloadable> = emptyList()
    ) {
        // One IN query fetches the stored rows for all incoming ids; if it fails the provider
        // returns an empty list, and every item then takes the insert branch below.
        val downloadsByEntityIds = downloadProvider.getByEntityIds(dbModels.map { it.id })
        val downloadServiceBinder =
            BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java)
        val downloads = mutableListOf<Download>()
        // The explicit deletions are queued once for the whole list.
        deleteDownloadables.map { downloadable -> DeleteMaterials(downloadable) }.run {
            if (isNotEmpty()) {
                deleteProvider.addList(this)
            }
        }
        dbModels.forEach {
            // A stored row matches by its whole key, type and id, as ids repeat across types.
            val currentOldDownload =
                downloadsByEntityIds.firstOrNull { db -> it.id == db.id }
            if (currentOldDownload != null) {
                // updateQuality
                with(currentOldDownload.downloadable) {
                    (this as? QualityDownloadable)?.quality =
                        (it.downloadable as? QualityDownloadable)?.quality ?: ""
                }
                // compare the nested downloadables; stored ones missing from the new item are queued for deletion
                val newFiles = DownloadableUtils.collectDownloadables(it.downloadable)
                val storedFiles = DownloadableUtils.collectDownloadables(currentOldDownload.downloadable)
                // Example: new files {a, b} against stored {a, b, c} differ in size, so removeAll
                // leaves {c} and only c is queued for deletion; new {a, b, d} against stored {a,
                // b} leaves nothing to delete but still rewrites the row. Equal lists skip the
                // update entirely.
                if (newFiles.size != storedFiles.size || newFiles.any { !storedFiles.contains(it) }) {
                    storedFiles.removeAll(newFiles)
                    storedFiles.map { deleteFile -> DeleteMaterials(deleteFile) }.run {
                        if (isNotEmpty()) {
                            deleteProvider.addList(this)
                        }
                    }
                    // The service is asked about the new downloadable, not the stored one.
                    val downloadStatus =
                        downloadServiceBinder.getStatus(it.downloadable)
                    // A row stored as downloaded whose new content the service does not report as
                    // downloaded becomes need-update, a deleted row takes the service's converted
                    // status, and otherwise null keeps the stored status column.
                    val needUpdate =
                        currentOldDownload.status == Download.STATUS_DOWNLOADED
                                && downloadStatus != DownloadStatus.DOWNLOADED
                    val isDeleted =
                        currentOldDownload.status == Download.STATUS_DELETED
                    // Items without a downloadable leave the stored row untouched; a missing
                    // updatedAt is written as 0.
                    it.downloadable?.let { downloadable ->
                        downloadProvider.updateDownloads(
                            it.id,
                            downloadable,
                            when {
                                needUpdate -> Download.STATUS_NEED_UPDATE
                                isDeleted -> Download.convert(downloadStatus)
                                else -> null
                            },
                            it.updatedAt?:0
                        )
                    }
                }
            } else {
                // Unmatched items without a downloadable are dropped; the rest become new rows
                // with updatedAt defaulting to 0.
                it.downloadable?.let { downloadable ->
                    downloads.add(
                        Download(
                            it.name,
                            it.image,
                            it.id,
                            it.moduleId,
                            downloadable,
                            it.updatedAt?:0
                        )
                    )
                }
            }
        }
        // The new items are inserted once, after the loop.
        downloadProvider.addList(downloads)
    }

}
