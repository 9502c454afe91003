package com.elberex.core.screens.videoplayer.video_quality

/**
 * A video's quality: standard or high definition.
 */
enum class Quality {
    /**
     * QualityController stores these names. Renaming one makes a saved choice read back as SD.
     */
    SD, HD
}
