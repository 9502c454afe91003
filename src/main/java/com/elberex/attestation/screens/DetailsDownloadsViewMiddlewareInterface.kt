package com.elberex.attestation.screens

/**
 * The content download control of a test's or interview's details, as its presenter drives it.
 */
interface DetailsDownloadsViewMiddlewareInterface {
    fun showDownloadContentButton()

    fun hideDownloadContentButton()

    fun setDownloadContentDownloadState()

    fun setDownloadContentDownloadedState()

    fun setDownloadContentInProgressState()

    fun setDownloadContentPausedState()

    /**
     * value is the percent; both sizes arrive already formatted as text.
     */
    fun setDownloadContentProgress(value: Int, fileSize: String, downloadedFilesize: String)

    fun setDownloadContentInQueueState()

    fun showAlertDeleteContent()

    fun showAlertHasContent()

    fun showAlertMobileNetwork()

    fun showNoNetworkNotification()

    fun showNoFreeSpaceNotification()

    /**
     * Asked when a queued item is tapped.
     */
    fun showAlertDeleteFromQueueContent()
}
