package com.elberex.core.screens.profile

import com.elberex.modules.ModuleArguments

/**
 * Opens the profile on a tab.
 */
class ProfileModuleArguments(val tab: ProfileTab) : ModuleArguments {

    /**
     * The profile's tabs: the dashboard and the personal data.
     */
    enum class ProfileTab(val value: Int) {
        /**
         * These values are what valueIntOf matches. Any other number opens MAIN.
         */
        MAIN(0),
        DATA(1);

        companion object {
            /**
             * The tab of the value; the dashboard for an unknown one.
             */
            @JvmStatic
            fun valueIntOf(value: Int): ProfileTab = values().firstOrNull { it.value == value } ?: MAIN
        }
    }
}
