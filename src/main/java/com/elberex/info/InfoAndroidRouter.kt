/*
 * Chooses which info screen class to open and with which arguments, through the base router's
 * newRoot and forward. When isTablet is set, the main and search screens are tablet variants.
 * Material details on a tablet either open as a new tablet details screen or are handed to a
 * details or search tablet screen already on top. On a phone, details always open as their own
 * screen, and a search aimed at a material first opens the search list and then the details after
 * it.
 */
package com.elberex.info

import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.info.screens.certificate.CertificateArguments
import com.elberex.info.screens.certificate.CertificateShareScreen
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.image.InfoImageArguments
import com.elberex.info.screens.image.InfoImageScreen
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.materials.InfoEmptyMaterialsListScreen
import com.elberex.info.screens.materials.InfoFavoritesAndroidScreen
import com.elberex.info.screens.materials.InfoScreenshotsScreen
import com.elberex.info.screens.materials.InfoSearchAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.details.DetailsTabletScreen
import com.elberex.info.screens.tablet.main.MainTabletScreen
import com.elberex.info.screens.tablet.search.SearchTabletScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The info module's router: phone screens, or on a tablet their dual panes, where a material
 * chosen in a pane's list opens beside it.
 */
class InfoAndroidRouter(router: Router<Screen<*, *, *, *, *>>, isTablet: Boolean) : InfoRouter(router, isTablet) {

    override fun startMainScreen() =
        newRoot(if (isTablet) MainTabletScreen::class.java else MaterialsAndroidScreen::class.java, MaterialsArguments(0))

    override fun startCertificateShareScreen(certificate: Certificate) =
        forward(CertificateShareScreen::class.java, CertificateArguments(certificate))

    override fun startScreenshotsScreen() = forward(InfoScreenshotsScreen::class.java, MaterialsArguments(0))

    override fun startImageScreen(path: String) = forward(InfoImageScreen::class.java, InfoImageArguments(path))

    override fun startEmptyMaterialsListScreen() = forward(InfoEmptyMaterialsListScreen::class.java, MaterialsArguments(0))

    override fun startFavoritesScreen() = forward(InfoFavoritesAndroidScreen::class.java, MaterialsArguments(0))

    override fun startSearchScreen(categoryId: Int) =
        forward(if (isTablet) SearchTabletScreen::class.java else InfoSearchAndroidScreen::class.java, MaterialsArguments(categoryId))

    override fun startSearchScreen(categoryId: Int, materialId: Int, sourceData: Map<ComponentData, List<ComponentData>>?,
                                   offset: Int, expanded: List<ComponentData>) {
        val arguments = MaterialsArguments(categoryId, materialId, sourceData, offset, expanded)
        // On a tablet the search screen takes the full arguments itself. On a phone the search
        // screen gets only the category, and the details screen with the full arguments is
        // forwarded right after it.
        if (isTablet) {
            forward(SearchTabletScreen::class.java, arguments)
        } else {
            forward(InfoSearchAndroidScreen::class.java, MaterialsArguments(categoryId))
            forward(InfoMaterialDetailsAndroidScreen::class.java, arguments)
        }
    }

    override fun startMaterialDetailsScreen(categoryId: Int, materialId: Int, sourceData: Map<ComponentData, List<ComponentData>>?,
                                            offset: Int, expanded: List<ComponentData>) {
        val arguments = MaterialsArguments(categoryId, materialId, sourceData, offset, expanded)
        // Read once, so the type checks and the setArguments call refer to the same screen.
        val current = currentScreen
        when {
            // On a phone a new details screen is always pushed.
            !isTablet -> forward(InfoMaterialDetailsAndroidScreen::class.java, arguments)
            // A details or search tablet screen already on top is given the new arguments and then
            // showDetailsScreen is called, instead of a new screen being opened.
            current is DetailsTabletScreen || current is SearchTabletScreen -> {
                current.setArguments(arguments)
                showDetailsScreen()
            }
            else -> forward(DetailsTabletScreen::class.java, arguments)
        }
    }

    override fun startInteractiveCatalogScreen(id: Int) =
        forward(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
}
