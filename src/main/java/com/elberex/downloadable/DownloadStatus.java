package com.elberex.downloadable;

/**
 * Where a downloadable stands in the download service.
 */
public enum DownloadStatus {
    DOWNLOADED,
    DOWNLOADING,
    /**
     * Reported through ProgressListener.onStop, which is called when a download is paused.
     */
    PAUSED,
    IN_QUEUE,
    NONE
}
