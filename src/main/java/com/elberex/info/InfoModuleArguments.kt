package com.elberex.info

import com.elberex.modules.ModuleArguments

/**
 * What the info module opens with: a catalogue, a material of a catalogue, or an interactive
 * catalogue (its id in [categoryId]). With [skipHomeScreen] the screen replaces the one shown.
 */
class InfoModuleArguments(
    val categoryId: Int,
    val materialId: Int,
    val type: InfoType,
    val skipHomeScreen: Boolean
) : ModuleArguments {

    /**
     * No material is meant here, so materialId is 0. useWebView picks INTERACTIVE over CATEGORY.
     */
    constructor(categoryId: Int, useWebView: Boolean, skipHomeScreen: Boolean) :
            this(categoryId, 0, if (useWebView) InfoType.INTERACTIVE else InfoType.CATEGORY, skipHomeScreen)

    /**
     * This opens a plain, non-interactive catalogue.
     */
    constructor(categoryId: Int, skipHomeScreen: Boolean) : this(categoryId, false, skipHomeScreen)

    enum class InfoType { CATEGORY, MATERIAL, INTERACTIVE }
}
