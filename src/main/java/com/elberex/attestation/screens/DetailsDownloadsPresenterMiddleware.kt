/*
 * Connects one downloadable item to a download control. bind stores the view, start registers this
 * object with the download service binder and draws the current state, and stop unregisters it.
 * refresh turns the binder's status for the item into one of the view's states, and the click
 * handler picks its action from the same status. The binder's callbacks are filtered to this item,
 * then either redraw the whole control or only its progress. bind must come before start, because
 * refresh and the click handler return early while no view is set.
 */
package com.elberex.attestation.screens

import android.content.Context
import android.net.ConnectivityManager
import android.text.format.Formatter
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.core.services.network.NetworkStateProvider

/**
 * Downloads, pauses and deletes the content of a test or interview and shows on the control how
 * its download stands.
 */
class DetailsDownloadsPresenterMiddleware(
    private val context: Context,
    private val downloadable: Downloadable,
    private val binder: DownloadServiceBinder,
    private val networkStateProvider: NetworkStateProvider
) : ProgressListener {

    /**
     * Null until bind, so nothing is drawn and clicks do nothing before then.
     */
    private var view: DetailsDownloadsViewMiddlewareInterface? = null

    fun bind(view: DetailsDownloadsViewMiddlewareInterface) {
        this.view = view
    }

    /** Follows the download while the screen shows. */
    fun start() {
        binder.addProgressListener(this)
        refresh()
    }

    fun stop() = binder.removeProgressListener(this)

    /** Shows the control as the download stands; there is none without content. */
    fun refresh() {
        val view = view ?: return
        // With no inner content the control is hidden and the binder's status is never asked for.
        if (downloadable.innerContent.isEmpty()) return view.hideDownloadContentButton()
        view.showDownloadContentButton()
        when (binder.getStatus(downloadable)) {
            DownloadStatus.DOWNLOADED -> view.setDownloadContentDownloadedState()
            DownloadStatus.DOWNLOADING -> {
                view.setDownloadContentInProgressState()
                // Pushes the binder's current percent at once, so a control shown mid-download
                // does not wait for the next onProgress.
                showProgress(binder.getActualProgress(downloadable))
            }
            DownloadStatus.PAUSED -> view.setDownloadContentPausedState()
            DownloadStatus.IN_QUEUE -> view.setDownloadContentInQueueState()
            else -> view.setDownloadContentDownloadState()
        }
    }

    fun onDownloadContentClick() {
        val view = view ?: return
        // A running download is paused, and a queued or downloaded item asks for confirmation
        // first. Any other status starts a download only after three checks in this order.
        // Example: connected, 30 MB usable and an item of 50 MB gives the no-space notice before
        // the metered check is reached.
        when (binder.getStatus(downloadable)) {
            DownloadStatus.DOWNLOADING -> binder.pause(downloadable)
            DownloadStatus.IN_QUEUE -> view.showAlertDeleteFromQueueContent()
            DownloadStatus.DOWNLOADED -> view.showAlertDeleteContent()
            else -> when {
                !networkStateProvider.isConnected -> view.showNoNetworkNotification()
                context.filesDir.usableSpace < downloadable.size -> view.showNoFreeSpaceNotification()
                (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).isActiveNetworkMetered ->
                    view.showAlertMobileNetwork()
                else -> download()
            }
        }
    }

    fun onAlertDeleteContentPositiveClick() = binder.delete(downloadable)

    fun onAlertHasContentClick() = download()

    fun onAlertMobileNetworkPositiveClick() = download()

    private fun download() {
        // Redraws at once, so the control leaves its idle state without waiting for a callback.
        binder.addDownloadable(downloadable)
        refresh()
    }

    private fun showProgress(percent: Int) {
        // The downloaded size is the size times the percent over 100: 200 000 000 bytes at 37
        // gives 74 000 000.
        view?.setDownloadContentProgress(percent, Formatter.formatShortFileSize(context, downloadable.size),
            Formatter.formatShortFileSize(context, downloadable.size * percent / 100))
    }

    /**
     * Matched by type and id, so a different object for the same item still counts.
     */
    private fun isMine(item: Downloadable) = item.type == downloadable.type && item.id == downloadable.id

    override fun onStart(downloadable: Downloadable) {
        if (isMine(downloadable)) refresh()
    }

    override fun onComplete(downloadable: Downloadable) {
        if (isMine(downloadable)) refresh()
    }

    override fun onStop(downloadable: Downloadable) {
        if (isMine(downloadable)) refresh()
    }

    override fun onProgress(downloadable: Downloadable, progress: Int) {
        if (isMine(downloadable)) showProgress(progress)
    }

    override fun onRemove(downloadable: Downloadable) {
        if (isMine(downloadable)) refresh()
    }

    override fun onError(downloadable: Downloadable, e: Throwable) {
        if (isMine(downloadable)) refresh()
    }
}
