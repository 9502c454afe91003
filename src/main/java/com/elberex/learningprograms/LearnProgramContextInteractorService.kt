package com.elberex.learningprograms

import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import javax.inject.Inject

/**
 * What the download service holds of the programs' content.
 */
class LearnProgramContextInteractorService @Inject constructor(private val binder: DownloadServiceBinder) {

    /** The first quality of the content that is fully downloaded, or null. */
    fun getDownloadedQuality(downloadable: QualityDownloadable): String? =
        downloadable.qualities.firstOrNull { isLoaded(downloadable.getForQuality(it)) }

    /**
     * Only DOWNLOADED counts; content still loading or failed does not.
     */
    fun isLoaded(downloadable: Downloadable): Boolean = binder.getStatus(downloadable) == DownloadStatus.DOWNLOADED
}
