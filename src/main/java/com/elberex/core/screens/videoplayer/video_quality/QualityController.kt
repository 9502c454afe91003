package com.elberex.core.screens.videoplayer.video_quality

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The video quality the user chose last, kept in the key-value store; players start in it (SD
 * until chosen).
 */
@Singleton
class QualityController @Inject constructor(private val store: KeyValueStore) {

    var quality: Quality
        get() = Quality.values().firstOrNull { it.name == store.getString(KEY) } ?: Quality.SD
        set(value) = store.setString(KEY, value.name)

    /**
     * After this, the next read gives SD again.
     */
    fun clearQuality() = store.setString(KEY, null)

    companion object {
        private const val KEY = "video_quality"
    }
}
