package com.elberex.core.data.db

import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.EntityKey
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener

/**
 * Writes what the download service does to the material's row of the downloads table (the row of
 * the downloadable's type and id, when there is one).
 */
class DownloadsStatusListener(private val downloadsProvider: DownloadsProvider) : ProgressListener {

    override fun onStart(downloadable: Downloadable) = write(downloadable, Download.STATUS_DOWNLOADING)

    override fun onComplete(downloadable: Downloadable) = write(downloadable, Download.STATUS_DOWNLOADED)

    override fun onStop(downloadable: Downloadable) = write(downloadable, Download.STATUS_PAUSED)

    /**
     * Progress and removal leave the stored status as it was.
     */
    override fun onProgress(downloadable: Downloadable, progress: Int) {}

    override fun onRemove(downloadable: Downloadable) {}

    /**
     * Every error is stored as a network error, whatever its cause.
     */
    override fun onError(downloadable: Downloadable, e: Throwable) = write(downloadable, Download.STATUS_ERROR_NETWORK)

    /**
     * The key is the downloadable's type and id; for ApiFileDownloadable, its class name and
     * address hash.
     */
    private fun write(downloadable: Downloadable, status: String) =
        downloadsProvider.updateStatus(EntityKey(downloadable.type, downloadable.id), status)
}
