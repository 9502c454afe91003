/*
 * The left pane always lists every catalogue; the right one follows the arguments.
 */
package com.elberex.info.screens.tablet.main

import com.elberex.info.screens.materials.InfoEmptyMaterialsListScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.InfoDualPaneScreen

/**
 * The tablet's first screen: the catalogues, and the chosen one's materials beside them.
 */
class MainTabletScreen : InfoDualPaneScreen() {

    override fun leftPane(arguments: MaterialsArguments) = MaterialsAndroidScreen::class.java to MaterialsArguments(0)

    /**
     * categoryId 0 keeps the empty placeholder list on the right; for example, categoryId 7 shows
     * catalogue 7's materials there.
     */
    override fun rightPane(arguments: MaterialsArguments) =
        if (arguments.categoryId == 0) InfoEmptyMaterialsListScreen::class.java to arguments
        else MaterialsAndroidScreen::class.java to arguments
}
