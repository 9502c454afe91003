/*
 * Coordinates downloads between the stored download records and the download service binder. Each
 * action first writes the entity's status, keyed by type and id, and then passes the Downloadable
 * to the binder. Progress and the queue head come from the binder, while status and the queued
 * list come from the provider. All three dependencies are looked up lazily from the application
 * assembly on first use.
 */
package com.elberex.core.services

import android.text.format.DateUtils
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener

class DownloadManager {

    private val downloadableDeleteService by lazy {
        BaseApp.getApplication().assembly.getInstance(DownloadableDeleteService::class.java)
    }
    private val downloadsProvider by lazy { BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java) }
    private val binder by lazy { BaseApp.getApplication().assembly.getInstance(DownloadServiceBinder::class.java) }

    // By default the files are deleted in two days.
    fun remove(id: Int, type: String, downloadable: Downloadable, deleteTime: Long = System.currentTimeMillis() + 2 * DateUtils.DAY_IN_MILLIS) {
        // The stored status and delete time are updated before the binder drops the file.
        with(downloadsProvider) {
            updateStatus(EntityKey(type, id), Download.STATUS_NONE)
            // With the default, deleteTime is the current time plus 172,800,000 ms; the single key
            // is wrapped in a one-element list for the batch update.
            updateDeleteTimeByIds(listOf(EntityKey(type, id)), deleteTime)
        }
        binder.delete(downloadable)
    }

    fun pause(id: Int, type: String, downloadable: Downloadable? = null) {
        with(downloadsProvider) {
            updateStatus(EntityKey(type, id), Download.STATUS_PAUSED)
        }
        // A null downloadable is passed on to the binder as is; the stored status is already
        // PAUSED either way.
        binder.pause(downloadable)
    }

    fun download(downloadable: Downloadable?) {
        downloadable?.let {
            // Both download paths store IN_QUEUE and the downloadable before handing it to the
            // binder; a null argument does nothing.
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), Download.STATUS_IN_QUEUE)
            downloadsProvider.updateDownloadable(EntityKey(it.type, it.id), it)
            binder.addDownloadable(it)
        }
    }

    /**
     * Same bookkeeping as download, but it hands off through the binder's immediate path.
     */
    fun downloadImmediately(downloadable: Downloadable?) {
        downloadable?.let {
            downloadsProvider.updateStatus(EntityKey(it.type, it.id), Download.STATUS_IN_QUEUE)
            downloadsProvider.updateDownloadable(EntityKey(it.type, it.id), it)
            binder.downloadImmediately(it)
        }
    }

    /**
     * Null yields 0 progress without asking the binder.
     */
    fun getActualProgress(downloadable: Downloadable?): Int {
        return if (downloadable != null) {
            binder.getActualProgress(downloadable)
        } else {
            0
        }
    }

    /**
     * A null downloadable and a null stored status both read as STATUS_NONE.
     */
    fun getStatus(downloadable: Downloadable?): String {
        return downloadable?.let { downloadsProvider.getStatus(EntityKey(it.type, it.id)) }
            ?: Download.STATUS_NONE
    }

    fun registerProgressListener(listener: ProgressListener) {
        binder.addProgressListener(listener)
    }

    fun unregisterProgressListener(listener: ProgressListener) {
        binder.removeProgressListener(listener)
    }

    fun getLastDownloadable(): Downloadable? {
        return binder.queue.peek()
    }

    fun getDownloadsInQueue(): List<Download> {
        // Null records from the provider are dropped.
        return downloadsProvider.getDownloadsInQueue().filterNotNull()
    }
}
