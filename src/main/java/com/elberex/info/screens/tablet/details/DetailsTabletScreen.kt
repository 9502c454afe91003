package com.elberex.info.screens.tablet.details

import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.InfoDualPaneScreen

/**
 * A catalogue's materials on a tablet, with the chosen one's details beside them.
 */
class DetailsTabletScreen : InfoDualPaneScreen() {

    /**
     * The left list gets only the catalogue; the material and saved list state go to the details.
     */
    override fun leftPane(arguments: MaterialsArguments) = MaterialsAndroidScreen::class.java to MaterialsArguments(arguments.categoryId)

    /**
     * The details get the whole arguments, including the source list to return to.
     */
    override fun rightPane(arguments: MaterialsArguments) = InfoMaterialDetailsAndroidScreen::class.java to arguments
}
