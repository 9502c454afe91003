package com.elberex.core.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * The place in the app kept across a restart for an update.
 */
class RestartImportantDataStorage @Inject constructor(private val store: KeyValueStore) {

    fun clearCurrentPositionBeforeUpdate() {
        // Writing null clears the position kept for the restart.
        store.setString(KEY_POSITION, null)
    }

    companion object {
        private const val KEY_POSITION = "position_before_update"
    }
}
