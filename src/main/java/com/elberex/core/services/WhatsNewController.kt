package com.elberex.core.services

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * Keeps what a new version brings, from the update check, for the first start after the update.
 */
class WhatsNewController @Inject constructor(private val store: KeyValueStore) {

    fun setWhatsNewText(image: String?, description: String?) {
        // Both keys are written on every call, so a null replaces an earlier version's value.
        store.setString(KEY_IMAGE, image)
        store.setString(KEY_DESCRIPTION, description)
    }

    companion object {
        private const val KEY_IMAGE = "whats_new_image"
        private const val KEY_DESCRIPTION = "whats_new_description"
    }
}
