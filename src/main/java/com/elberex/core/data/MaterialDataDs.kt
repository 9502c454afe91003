package com.elberex.core.data

/**
 * What a material card shows: its name and texts, statuses in order, points, kind, progress,
 * badges ([MaterialComponent]s such as [IsNecessarilyComponent]) and, for a video, its counters.
 */
data class MaterialDataDs(
    val name: String,
    val description: String,
    val progressDescription: String?,
    val status: List<StatusMaterial>,
    val points: Int,
    val maxPoints: Int,
    val dataType: MaterialDataTypeDs,
    val materialProgress: MaterialProgress?,
    val metaComponents: List<Any>,
    val videoData: MaterialVideoData? = null
)

enum class MaterialDataTypeDs {
    COURSE, SURVEY, TESTS, LEARNING_PROGRAM, VIDEO, OTHER
}

/**
 * Progress out of max kept as Int, unlike ProgressComponent's Float.
 */
data class MaterialProgress(val progress: Int, val max: Int)

data class MaterialVideoData(val quantityVideoViews: Int, val quantityVideoLikes: Int)
