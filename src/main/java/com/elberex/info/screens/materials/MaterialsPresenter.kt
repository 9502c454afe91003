/*
 * The mode is fixed by the screen before the view exists, and it decides the title, where the rows
 * come from and what opening records. viewCreated sets the title, sends the opening event or marks
 * the catalogue viewed, and then calls load. load rebuilds the whole list from the interactor, and
 * onSearch and onRefresh both go through it. Clicks and favourite toggles come back from the
 * adapter's rows, and coroutines run in the main scope.
 */
package com.elberex.info.screens.materials

import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.lazyInject
import com.elberex.info.InfoModuleArguments
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.screens.InfoInteractor
import com.elberex.info.screens.materials.adapters.OnFavoriteClick
import com.elberex.info.services.InfoAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * The info lists: the catalogues (catalogue 0), a catalogue's materials, the search through them,
 * the favourites, the screenshots, or nothing (the empty list).
 */
class MaterialsPresenter : ListPresenter<InfoRouter, MaterialsAndroidView, InfoInteractor, MaterialsArguments>(),
    OnComponentClickListener, OnFavoriteClick, CoroutineScope by MainScope() {

    enum class Mode { CATALOGUE, SEARCH, FAVORITES, SCREENSHOTS, EMPTY }

    /**
     * Screens set this with apply before passing the presenter on; CATALOGUE applies when none
     * does.
     */
    var mode = Mode.CATALOGUE

    private val analytics: InfoAnalyticService by lazyInject()

    private var query = ""

    private val categoryId get() = arguments.categoryId

    override fun viewCreated() {
        setTitle(when (mode) {
            // The module title is used when the interactor finds no catalogue for the id.
            Mode.CATALOGUE -> interactor.category(categoryId)?.title ?: view.context.getString(R.string.info_module_title)
            Mode.SEARCH -> view.context.getString(R.string.info_search)
            Mode.FAVORITES -> view.context.getString(R.string.info_favorites)
            Mode.SCREENSHOTS -> view.context.getString(R.string.info_screenshots)
            Mode.EMPTY -> ""
        })
        if (mode == Mode.CATALOGUE && categoryId == 0) analytics.sendInfoModuleOpenEvent()
        // Opening one catalogue marks it viewed in the background; the list of all catalogues only
        // sends the opening event.
        if (mode == Mode.CATALOGUE && categoryId != 0) launch { interactor.markCategoryViewed(categoryId) }
        load()
    }

    fun load() {
        val timed = mode == Mode.CATALOGUE
        if (timed) if (categoryId == 0) analytics.startCategoriesLoadEvent() else analytics.startMaterialsLoadEvent()
        view.setItems(when (mode) {
            Mode.CATALOGUE -> if (categoryId == 0) interactor.categories() else interactor.materials(categoryId)
            // The match ignores case, so the query "pump" matches the title "Pump Set". A blank
            // query such as "  " shows nothing, and rows without a title never match.
            Mode.SEARCH -> if (query.isBlank()) emptyList() else interactor.materials(categoryId)
                .filter { it[TitleComponent::class.java]?.title?.contains(query, true) == true }
            // Catalogues and materials share one list and are kept when they carry the favourite
            // mark.
            Mode.FAVORITES -> (interactor.categories() + interactor.materials(0)).filter { IsFavoriteComponent::class.java in it }
            Mode.SCREENSHOTS -> interactor.screenshots()
            Mode.EMPTY -> emptyList()
        })
        if (timed) if (categoryId == 0) analytics.endCategoriesLoadEvent() else analytics.endMaterialsLoadEvent()
    }

    fun onSearch(text: String) {
        query = text
        load()
    }

    override fun onRefresh() {
        launch {
            // Any non-null result of reload counts as a failure; the list is rebuilt from what is
            // stored either way.
            interactor.reload()?.let { view.showLoadError() }
            load()
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // A row without an id is treated as id 0. The checks run in order: a string item opens as
        // an image, a catalogue with a file opens interactively, and another catalogue goes
        // through the module arguments. A material with a link opens the link, and any other
        // material opens its details.
        val id = item[IdComponent::class.java]?.id ?: 0
        val target = item[ItemComponent::class.java]?.item
        when {
            target is String -> router.startImageScreen(target)
            target is InfoCategory && ApiFileComponent::class.java in item -> router.startInteractiveCatalogScreen(id)
            target is InfoCategory -> router.handleModuleArguments(InfoModuleArguments(id, false))
            else -> item[LinkUseTokenComponent::class.java]?.let {
                launch {
                    view.openLink(interactor.getExternalLink(it.url, it.useIntegrationToken))
                    // This runs after the link has been fetched and opened, so if getExternalLink
                    // throws, the material stays unmarked.
                    interactor.markMaterialViewed(id)
                }
            } ?: run {
                analytics.sendMaterialOpenEvent()
                // Lists across all catalogues (categoryId 0) look up the material's own catalogue
                // for the details.
                val category = if (categoryId == 0) interactor.categoryOf(id) else categoryId
                router.startMaterialDetailsScreen(category, id, null, 0, emptyList())
            }
        }
    }

    override fun onFavoriteClick(item: ComponentData, position: Int) {
        // This holds the new state: true when the row was not a favourite. The row is changed and
        // redrawn first, and the store is written afterwards in a coroutine.
        val isFavorite = IsFavoriteComponent::class.java !in item
        if (isFavorite) {
            item += IsFavoriteComponent
            analytics.sendAddToFavoriteEvent()
        } else {
            item -= IsFavoriteComponent::class.java
        }
        refreshItem(position)
        launch { interactor.setFavorite(item, isFavorite) }
    }

    fun onMenuItem(itemId: Int): Boolean {
        when (itemId) {
            R.id.info_search -> {
                analytics.sendBtnSearchEvent()
                router.startSearchScreen(categoryId)
            }
            R.id.info_favorites -> router.startFavoritesScreen()
            R.id.info_download -> {
                analytics.sendCatalogDownloadEvent()
                interactor.downloadCategory(categoryId)
            }
            else -> return false
        }
        return true
    }
}
