package com.elberex.core.services

import com.elberex.downloadable.Downloadable

/**
 * A downloadable offered in several qualities (e.g. "sd", "hd"); [quality] is the one chosen.
 */
interface QualityDownloadable : Downloadable {

    var quality: String?

    val qualities: List<String>

    fun getForQuality(quality: String): Downloadable

    /**
     * Lets a caller check a quality before getForQuality or getSize.
     */
    fun hasQuality(quality: String): Boolean

    /** Size in bytes of the given quality. */
    fun getSize(quality: String): Long
}
