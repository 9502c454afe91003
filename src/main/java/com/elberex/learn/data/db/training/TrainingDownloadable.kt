package com.elberex.learn.data.db.training

import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.api.ApiFile
import com.elberex.core.services.QualityDownloadable
import com.elberex.downloadable.Downloadable

/**
 * A course's download: its package and its videos in one [quality] ("sd" or "hd").
 */
class TrainingDownloadable(
    private val trainingId: Int,
    private val file: ApiFile,
    private val videos: List<Map<String, ApiFile>>
) : QualityDownloadable {

    override var quality: String? = null

    /** The videos' qualities; a course without videos has its package in one, "sd". */
    override val qualities: List<String>
        get() = videos.flatMap { it.keys }.distinct().ifEmpty { listOf("sd") }

    /**
     * A copy with its own quality, so this one keeps the quality it has.
     */
    override fun getForQuality(quality: String): Downloadable =
        TrainingDownloadable(trainingId, file, videos).also { it.quality = quality }

    override fun hasQuality(quality: String) = quality in qualities

    /**
     * A video lacking the quality adds 0. For example, a package of 10 with sd videos of 5 and 3
     * gives 18 for "sd".
     */
    override fun getSize(quality: String) = file.size + videos.sumOf { it[quality]?.size ?: 0L }

    override fun getId() = trainingId

    /**
     * There is no URL of its own; the files come from the inner content.
     */
    override fun getUrl(): String? = null

    override fun getSize() = getSize(quality.orEmpty())

    override fun getType() = "training"

    /** The package, then each video in the quality, or in another where it lacks that one. */
    override fun getInnerContent(): List<Downloadable> =
        listOf(ApiFileDownloadable(file)) + videos.mapNotNull { (it[quality] ?: it.values.firstOrNull())?.let(::ApiFileDownloadable) }

    override fun neededForSizeCalculation() = true

}
