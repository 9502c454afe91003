/*
 * Row components that carry a download's status and the downloadable itself.
 */
package com.elberex.core.data

import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable

data class DownloadStatusComponent(val status: DownloadStatus)

data class DownloadableComponent(val downloadable: Downloadable)
