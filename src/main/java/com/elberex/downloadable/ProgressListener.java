package com.elberex.downloadable;

/**
 * Told, on the main thread, how the downloads of the {@link DownloadServiceBinder} go.
 */
public interface ProgressListener {
    void onStart(Downloadable downloadable);

    void onComplete(Downloadable downloadable);

    /**
     * The download was paused.
     */
    void onStop(Downloadable downloadable);

    /**
     * @param progress percent of the downloadable's bytes received
     */
    void onProgress(Downloadable downloadable, int progress);

    void onRemove(Downloadable downloadable);

    void onError(Downloadable downloadable, Throwable e);
}
