/*
 * The left pane keeps the search within the arguments' catalogue, and the details of a material
 * found fill the right pane.
 */
package com.elberex.info.screens.tablet.search

import android.view.View
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.materials.InfoSearchAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.InfoDualPaneScreen

/**
 * The search on a tablet; the details of a material found open beside it.
 */
class SearchTabletScreen : InfoDualPaneScreen() {

    override fun leftPane(arguments: MaterialsArguments) = InfoSearchAndroidScreen::class.java to MaterialsArguments(arguments.categoryId)

    /**
     * materialId 0 leaves the right pane empty and hidden.
     */
    override fun rightPane(arguments: MaterialsArguments) =
        if (arguments.materialId == 0) null else InfoMaterialDetailsAndroidScreen::class.java to arguments

    /**
     * These change visibility only; the right pane's screen is kept.
     */
    fun showRightScreen() {
        view.rightPane.visibility = View.VISIBLE
    }

    fun hideRightScreen() {
        view.rightPane.visibility = View.GONE
    }
}
