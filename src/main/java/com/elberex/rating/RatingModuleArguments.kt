package com.elberex.rating

import com.elberex.modules.ModuleArguments

/**
 * Opens the rating module on a link's [type]: "user" with the user's rewards ([userId]), "badges"
 * with the logged-in user's, anything else with the rating; [tab] is the screen's first tab.
 */
class RatingModuleArguments(val type: String?, val userId: Int, val tab: Int) : ModuleArguments {

    /**
     * For a link without a user or tab, both are 0.
     */
    constructor(type: String?) : this(type, 0, 0)
}
