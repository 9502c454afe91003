package com.elberex.learningprograms.screens.main

import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.services.repo.LearningProgramConverter
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Loads the programs under the search text and the filters, and opens or marks the one clicked.
 */
class LearningProgramsLoadPresenter @Inject constructor() :
    ListPresenter<LearningProgramsRouter, LearningProgramsView, LearningProgramsInteractor, ScreenArguments>(),
    OnComponentClickListener, CoroutineScope {

    override val coroutineContext = Dispatchers.Main + SupervisorJob()

    var searchQuery = ""
        private set

    /**
     * One flag per filter. When all flags are off, load applies no filter.
     */
    private var filters = List(LearningProgramConverter.FILTERS_COUNT) { false }

    /** The dialog's choices, until they are applied. */
    private val selected = BooleanArray(LearningProgramConverter.FILTERS_COUNT)

    override fun viewCreated() {
        // The placeholder stays until the first load completes.
        view.showPlaceholder()
    }

    /** The list loads each time it is shown, so that results reached meanwhile show. */
    override fun showed() = load()

    /**
     * The stored programs come first, then the server's; a failure of the server's shows the
     * connection message over what is shown.
     */
    private fun load() {
        view.fadeInProgress()
        interactor.getLearningPrograms(
            EmitBuilder<ComponentData>()
                .onSuccess { data, _ -> showRows(data[ListComponent::class.java]?.items.orEmpty()) }
                .onError { view.showConnectionError() }
                .onCompleted {
                    view.hidePlaceholder()
                    view.fadeOutProgress()
                    // There may be no refresh layout.
                    view.refreshLayout?.isRefreshing = false
                }
                .build(),
            searchQuery, filters
        )
    }

    private fun showRows(rows: List<ComponentData>) {
        view.setRows(rows)
        if (rows.isNotEmpty()) return
        // An empty list under a search or filter shows the search empty view, otherwise the
        // courses empty view.
        if (searchQuery.isNotEmpty() || filters.any { it }) view.enableSearchEmptyView() else view.enableCoursesEmptyView()
    }

    override fun onRefresh() = load()

    /** The filter icon shows whether a filter is on. */
    fun setUpMenuFilter() {
        if (filters.any { it }) view.setFilterActivated() else view.setFilterDefault()
    }

    fun onQueryChanged(query: String) {
        // The same query again doesn't reload.
        if (query == searchQuery) return
        searchQuery = query
        load()
    }

    /** The search opens over the rows shown. */
    fun onExpand() {
    }

    /**
     * Clearing the search reloads only if a query was set.
     */
    fun onCollapse() = onQueryChanged("")

    fun onFilterClick() {
        // The dialog starts from the applied filters, so choices left unapplied earlier are
        // dropped.
        filters.forEachIndexed { index, on -> selected[index] = on }
        // A copy, so the dialog can change selected only through onSelect.
        view.showFilterDialog(selected.copyOf())
    }

    fun onSelect(index: Int, isSelected: Boolean) {
        selected[index] = isSelected
    }

    fun onFilterApplied() {
        // toList copies, so later dialog choices don't change the applied filters until they are
        // applied again.
        filters = selected.toList()
        setUpMenuFilter()
        load()
    }

    /**
     * A click on a program opens it; on its favourite mark, turns the mark over and says so.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        val id = item[IdComponent::class.java]?.id ?: return
        if (argument != RowAdapter.ACTION_FAVORITE) {
            router.startProgramDetailsScreen(id)
            return
        }
        // The new state is the opposite of the row's current one.
        val favorite = IsFavoriteComponent !in item
        launch {
            withContext(Dispatchers.IO) { interactor.setIsFavorite(id, favorite) }
            // The row changes only after the store is done. It is redrawn at its adapter position,
            // if it has one.
            if (favorite) item += IsFavoriteComponent else item -= IsFavoriteComponent
            item[AdapterPositionComponent::class.java]?.let { refreshItem(it.position) }
            if (favorite) view.showFavoriteAddedMessage() else view.showFavoriteRemovedMessage()
        }
    }
}
