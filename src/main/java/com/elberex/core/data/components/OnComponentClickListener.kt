package com.elberex.core.data.components

import com.elberex.core.data.ComponentData

/**
 * Hears a click on a row, with what the row names its action ("action_click", "action_done", ...)
 * where it has more than one.
 */
interface OnComponentClickListener {
    /**
     * Java callers must pass argument, since the default of null works from Kotlin only.
     */
    fun onComponentClick(item: ComponentData, argument: String? = null)
}
