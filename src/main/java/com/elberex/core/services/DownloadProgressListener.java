package com.elberex.core.services;

import com.elberex.downloadable.ProgressListener;

/**
 * The app's name for the download service's {@link ProgressListener}.
 */
public interface DownloadProgressListener extends ProgressListener {
}
