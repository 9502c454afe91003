/*
 * Runs one download for the sync task runner and records its outcome in a result and an error
 * field. The result and error stay null until load has run, so read them only afterwards. Each
 * field is set once per load: a clean return from the downloader gives true and no error.
 */
package com.elberex.core.services.synchronization.tasks;

import com.elberex.downloadable.Downloadable;
import com.elberex.downloadable.download.FileDownloader;

/**
 * Downloads one file of the preload; true when it is stored.
 */
public class DownloadTask implements Task<Boolean> {

    private final Downloadable downloadable;
    private final FileDownloader fileDownloader;
    private Boolean result;
    private Throwable error;

    public DownloadTask(Downloadable downloadable, FileDownloader fileDownloader) {
        this.downloadable = downloadable;
        this.fileDownloader = fileDownloader;
    }

    @Override
    public String getName() {
        return downloadable.getUrl();
    }

    @Override
    public void load() {
        try {
            fileDownloader.download(downloadable);
            result = true;
        } catch (Exception e) {
            // Any Exception from the download gives false and keeps the exception for getError. An
            // Error is not caught, so it leaves both fields unset.
            error = e;
            result = false;
        }
    }

    @Override
    public Boolean getResult() {
        return result;
    }

    @Override
    public Throwable getError() {
        return error;
    }
}
