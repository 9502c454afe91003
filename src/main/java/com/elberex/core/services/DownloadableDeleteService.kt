/*
 * Walks every row queued for deletion, passes its downloadable, when it has one, to the download
 * binder, then removes the row from the queue.
 */
package com.elberex.core.services

import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.downloadable.DownloadServiceBinder
import javax.inject.Inject

/**
 * Deletes the files queued in [DeleteMaterialProvider] and empties the queue.
 */
class DownloadableDeleteService @Inject constructor(
    private val deleteMaterialProvider: DeleteMaterialProvider,
    private val binder: DownloadServiceBinder
) {

    fun deleteMaterials() {
        deleteMaterialProvider.dao.queryForAll().forEach { row ->
            row.downloadable?.let { binder.delete(it) }
            // The row is removed even when it had no downloadable.
            deleteMaterialProvider.dao.delete(row)
        }
    }
}
