package com.elberex.core.providers

import com.elberex.core.R
import javax.inject.Inject

/**
 * The placeholder pictures of materials, by their module's key ("trainings", "tests", ...).
 */
class ContentIconProvider @Inject constructor() {

    /**
     * Exact match: an empty key gets the plain stub, any unknown key the wide one.
     */
    fun getIconSecondary(key: String): Int = when (key) {
        "tests", "interviews" -> R.drawable.ic_stub_checking_material_component
        "" -> R.drawable.ic_stub_material_component
        else -> R.drawable.ic_stub_wide_material_component
    }
}
