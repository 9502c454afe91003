/*
 * Routes the info module's navigation and picks phone or tablet screens from isTablet, which is
 * fixed at construction. handleModuleArguments is the entry point: it reads the requested type
 * and, depending on skipHomeScreen, either replaces the current screen or starts new screens on
 * top. On tablets, several paths hand new MaterialsArguments to the screen already shown instead
 * of opening a new one. The details pane is toggled only on a SearchTabletScreen. Subclasses
 * supply the abstract start methods, and handleModuleArguments calls some of them.
 */
package com.elberex.info

import com.elberex.core.data.Certificate
import com.elberex.core.data.ComponentData
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.screens.pdf.PdfArguments
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogArguments
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.screens.tablet.details.DetailsTabletScreen
import com.elberex.info.screens.tablet.main.MainTabletScreen
import com.elberex.info.screens.tablet.search.SearchTabletScreen
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments

abstract class InfoRouter(router: Router<Screen<*, *, *,*, *>>,
                          val isTablet: Boolean) : BaseRouter(router) {

    abstract override fun startCertificateShareScreen(certificate : Certificate)
    abstract fun startScreenshotsScreen()
    abstract fun startImageScreen(path: String)
    abstract fun startEmptyMaterialsListScreen()
    abstract fun startFavoritesScreen()
    abstract fun startSearchScreen(categoryId: Int)
    abstract fun startSearchScreen(categoryId: Int,
                                   materialId: Int,
                                   sourceData: Map<ComponentData, List<ComponentData>>?,
                                   offset: Int,
                                   expanded: List<ComponentData>)
    abstract fun startMaterialDetailsScreen(categoryId: Int,
                                            materialId: Int,
                                            sourceData: Map<ComponentData, List<ComponentData>>?,
                                            offset: Int,
                                            expanded: List<ComponentData>)
    abstract fun startInteractiveCatalogScreen(id: Int)
    /** The module's first screen: the catalogues. */
    abstract fun startMainScreen()

    /**
     * Swaps the current screen for a details screen rather than forwarding to one. Tablets get
     * DetailsTabletScreen and phones get InfoMaterialDetailsAndroidScreen, both with the same
     * arguments.
     */
    private fun replaceMaterialDetailsScreen(categoryId: Int,
                                             materialId: Int,
                                             materials: Map<ComponentData, List<ComponentData>>?,
                                             position: Int,
                                             expandedItems: List<ComponentData>) {
        val arguments = MaterialsArguments(categoryId,
                materialId,
                materials,
                position,
                expandedItems)
        if (isTablet) {
            replace(DetailsTabletScreen::class.java, arguments)
        }else{
            replace(InfoMaterialDetailsAndroidScreen::class.java, arguments)
        }
    }

    fun replaceInteractiveCatalogScreen(id: Int) {
        replace(InteractiveCatalogAndroidScreen::class.java, InteractiveCatalogArguments(id))
    }

    /**
     * On a tablet the category reaches the current screen only when that screen is a
     * MainTabletScreen, and any other current screen leaves navigation unchanged. Phones replace
     * the current screen with the materials list.
     */
    private fun replaceMaterialsListScreen(id: Int) {

        val arguments = MaterialsArguments(id)

        if (isTablet) {
            val currentScreen = currentScreen
            if (currentScreen is MainTabletScreen) {
                currentScreen.setArguments(arguments) // если это главный экран(вкладка materials в инфо)
            }
        }else{
            replace(MaterialsAndroidScreen::class.java, arguments)
        }


    }

    /**
     * Tablets give the new category to whatever screen is current, and the safe call skips this
     * when there is none. Phones push the materials list through startMaterialsListScreen.
     */
    private fun performStartMaterialListScreen(id: Int){

        if(isTablet){
            val arguments = MaterialsArguments(id)
            currentScreen?.setArguments(arguments)
        }else{
            startMaterialsListScreen(id)
        }
    }

    /**
     * A MATERIAL request without skipHomeScreen opens two screens in order. For example,
     * categoryId 5 and materialId 12 give the list for category 5, then the details of material 12
     * with no source data, offset 0 and nothing expanded. For INTERACTIVE, categoryId is used as
     * the catalogue id.
     */
    fun handleModuleArguments(arguments: InfoModuleArguments) {

        if(arguments.skipHomeScreen){
            when(arguments.type){
                InfoModuleArguments.InfoType.CATEGORY -> replaceMaterialsListScreen(arguments.categoryId)
                InfoModuleArguments.InfoType.MATERIAL -> replaceMaterialDetailsScreen(arguments.categoryId, arguments.materialId, null, 0, emptyList())
                InfoModuleArguments.InfoType.INTERACTIVE -> replaceInteractiveCatalogScreen(arguments.categoryId)
            }

        }else{
            when(arguments.type){
                InfoModuleArguments.InfoType.CATEGORY -> performStartMaterialListScreen(arguments.categoryId)
                InfoModuleArguments.InfoType.MATERIAL -> {
                    startMaterialsListScreen(arguments.categoryId)
                    startMaterialDetailsScreen(arguments.categoryId, arguments.materialId, null, 0, emptyList())
                }
                InfoModuleArguments.InfoType.INTERACTIVE -> startInteractiveCatalogScreen(arguments.categoryId)
            }
        }
    }

    /**
     * Tablets place the list in the container through replaceOnContainer, and phones forward to
     * it.
     */
    fun startMaterialsListScreen(id: Int) {// id категории
        val arguments = MaterialsArguments(id)

        if (isTablet) {
            replaceOnContainer(MaterialsAndroidScreen::class.java, arguments)
        } else {
            forward(MaterialsAndroidScreen::class.java, arguments)
        }
    }

    /**
     * Forwards on tablets too. The callback travels inside PdfArguments together with the title,
     * url and optional settings.
     */
    fun startPdfScreen(title: String, url: String, customSettings: PdfSettingsBean?, function: () -> Unit) {
        val args = PdfArguments(title, url, customSettings, function)
        forward(PdfAndroidScreen::class.java, args)
    }

    /**
     * Acts only when the current screen is a SearchTabletScreen and otherwise does nothing.
     */
    fun showDetailsScreen() {
        if (currentScreen is SearchTabletScreen) {
            (currentScreen as SearchTabletScreen?)?.showRightScreen()//в случае планшета выпоняеться
        }
    }

    fun hideDetailsScreen() {
        if (currentScreen is SearchTabletScreen) {
            (currentScreen as SearchTabletScreen?)?.hideRightScreen()
        }
    }

    /**
     * Starts empty and lives on the router rather than on a screen, so any caller can read or
     * replace it.
     */
    var materialsExpandedItems = emptyList<ComponentData>()
}
