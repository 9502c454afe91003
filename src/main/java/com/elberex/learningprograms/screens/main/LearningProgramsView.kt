/*
 * Drives the learning-programs list screen: it feeds rows to a RowAdapter built over the
 * presenter, toggles the skeleton placeholder and the empty views, and connects the options menu's
 * search and filter items to the presenter. prepareMenu caches the menu and both items and
 * subscribes to search text, which reaches presenter.onQueryChanged after a debounce. The
 * isExpanded flag, changed only by the expand listener, is shared by prepareMenu, setRows and
 * showMenuItems to keep the filter item hidden while searching. The filter dialog reports back
 * through one onSelect per filter, followed by onFilterApplied.
 */
package com.elberex.learningprograms.screens.main

import android.content.res.Configuration
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ImageView
import android.widget.Toast

import com.elberex.core.getModuleTitle
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.Notifier
import com.elberex.core.services.favorites.FavoriteAddedSnackBar
import com.elberex.core.services.favorites.FavoriteRemovedSnackBar
import com.elberex.core.string
import com.elberex.core.tint
import com.elberex.core.utils.ViewUtils
import com.elberex.core.view.CustomSearchView
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.LogoController
import com.elberex.core.view.adapters.rows.RowAdapter
import com.elberex.learning_programs.R
import com.elberex.learningprograms.services.repo.LearningProgramConverter.Companion.FILTER_COMPLETED
import com.elberex.learningprograms.services.repo.LearningProgramConverter.Companion.FILTER_DOWNLOADED
import com.elberex.learningprograms.services.repo.LearningProgramConverter.Companion.FILTER_FAVORITE
import com.elberex.learningprograms.services.repo.LearningProgramConverter.Companion.FILTER_IN_PROGRESS
import com.elberex.learningprograms.services.repo.LearningProgramConverter.Companion.FILTER_NEW
import com.elberex.learningprograms.services.repo.LearningProgramConverter.Companion.FILTER_NOT_STARTED
import com.elberex.learningprograms.services.repo.LearningProgramConverter.Companion.FILTER_REQUIRED
import com.elberex.screens.android.screen.list.AndroidListView
import com.jakewharton.rxbinding2.support.v7.widget.RxSearchView

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

import java.util.concurrent.TimeUnit

import javax.inject.Inject

/**
 * Passes itself to the adapter as the horizontal scroll listener, so row scrolling can switch
 * pull-to-refresh off and on.
 */
class LearningProgramsView @Inject constructor(
    @IsTablet private val isTablet: Boolean,
    private val logoController: LogoController
) : AndroidListView<LearningProgramsLoadPresenter, RowAdapter<LearningProgramsLoadPresenter>>(),
    HorizontalScrollListener.ScrollEventListener {


    private var searchItem: MenuItem? = null
    private var filterItem: MenuItem? = null
    /**
     * Outlives menu rebuilds, so prepareMenu can expand the search again and restore
     * presenter.searchQuery.
     */
    private var isExpanded: Boolean = false
    private var menu: Menu? = null
    /**
     * Kept so that each prepareMenu drops the previous subscription before creating a new one, and
     * destroy ends the last.
     */
    private var queryChanges: Disposable? = null

    /**
     * Looked up in root on first use; findViewById returns null when the layout lacks the id,
     * hence the safe calls below.
     */
    private val placeholder by lazy {
        root.findViewById<View>(R.id.skeleton_placeholder)
    }

    override fun createAdapter(): RowAdapter<LearningProgramsLoadPresenter>? {
        return RowAdapter(presenter, isTablet, this)
    }

    override fun getTitle(): String? {
        return getModuleTitle()
    }

    override fun showed() {
        super.showed()
        logoController.showCompanyLogo()
    }

    override fun destroy() {
        super.destroy()
        // Stops search text from reaching the presenter after the screen is destroyed.
        queryChanges?.dispose()
    }

    override fun getMenuResourceId() = R.menu.menu_lp

    fun collapseSearchView(){
        searchItem?.run {
            if (isActionViewExpanded) {
                collapseActionView()
            }
        }
    }

    fun hidePlaceholder(){
        placeholder?.visibility = View.GONE
    }

    fun showPlaceholder(){
        placeholder?.visibility= View.VISIBLE
    }

    override fun getLayoutId(): Int = R.layout.screen_main_list

    override fun prepareMenu(menu: Menu) {
        super.prepareMenu(menu)
        this.menu = menu
        this.filterItem = menu.findItem(R.id.lp_filter)
        this.searchItem = menu.findItem(R.id.lp_action_search)

        // The presenter sets up the filter only when the inflated menu has a search item.
        if (searchItem != null) {
            presenter.setUpMenuFilter()
        }

        // The search item's action view must be a CustomSearchView for this cast to succeed.
        val searchView = this.searchItem?.actionView as CustomSearchView

        // Int.MAX_VALUE lets the expanded search view take the full toolbar width.
        searchView.maxWidth = Int.MAX_VALUE
        queryChanges?.dispose()
        // skipInitialValue drops the current text, which is emitted on subscribe, so a menu
        // rebuild does not trigger a query. Typing "abc" within 200 ms yields a single "abc" call,
        // and distinctUntilChanged drops repeats of the same text. debounce emits off the main
        // thread, so observeOn returns to it before the presenter is called.
        queryChanges = RxSearchView
            .queryTextChanges(searchView)
            .skipInitialValue()
            .debounce(200, TimeUnit.MILLISECONDS)
            .distinctUntilChanged()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe {
                presenter.onQueryChanged(it.toString())
            }

        searchView.queryHint = string(activity, R.string.info_certs_courses_section_name_text)

        // After a rebuild this restores the expanded state and the presenter's query; passing
        // false sets the text without submitting it.
        if(isExpanded) {
            searchItem?.expandActionView()
            searchView.setQuery(presenter.searchQuery, false)
        }

        // The close button only clears the text and leaves the search view expanded.
        searchView.findViewById<ImageView>(androidx.appcompat.R.id.search_close_btn).setOnClickListener {
            searchView.setQuery("", false)
        }

        if(isExpanded) {
            filterItem?.isVisible = false
        }

        // Returning true lets the expand and collapse happen. Each callback updates isExpanded and
        // the filter item's visibility together with the presenter.
        searchItem?.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionExpand(item: MenuItem): Boolean {
                isExpanded = true
                filterItem?.isVisible = false
                presenter.onExpand()
                return true
            }

            override fun onMenuItemActionCollapse(item: MenuItem): Boolean {
                presenter.onCollapse()
                filterItem?.isVisible = true
                isExpanded = false
                return true
            }
        })
    }

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        // The filter item is handled here; every other item falls through to the base class.
        if (menuItem.itemId == R.id.lp_filter) {
            presenter.onFilterClick()
            return true
        }

        return super.onMenuItemSelected(menuItem)
    }

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_search_empty_nothing_here

    override fun isSwipeEnabled(): Boolean = true
    override fun useFixedSize(): Boolean = true

    fun setRows(rows: List<ComponentData>){
        // The count is read before setData. A first fill from 0 rows to 5 rebuilds the menu,
        // unless search is expanded, and later updates do not.
        val size = adapter.itemCount
        adapter.setData(rows)
        if (size == 0 && !isExpanded) {
            invalidateOptionsMenu()
        }
    }

    fun showNoProgramsToast() {
        Toast.makeText(context, context.getString(R.string.learn_no_training), Toast.LENGTH_SHORT).show()
    }

    fun showConnectionError(){
        Notifier.notify(
            view = root,
            message = R.string.common_internet_connect_error_alert_text,
            length = Notifier.Length.LONG
        )
    }

    override fun fadeInProgress() {
        // The progress indicator appears only over an empty list, so a reload keeps the existing
        // rows visible.
        if (adapter.itemCount == 0) {
            super.fadeInProgress()
        }
    }

    override fun onStartScrolling() {
        disableRefresh()
    }

    override fun onFinishScroll() {
        enableRefresh()
    }

    override fun onEmpty() {
        list.visibility = View.GONE
        emptyView?.visibility = View.VISIBLE
    }

    override fun onNotEmpty() {
        list.visibility = View.VISIBLE
        emptyView?.visibility = View.GONE
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        // The post defers the refresh until the new configuration has been applied to the layout.
        root.post {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * The empty layout holds two alternatives, a search variant and a general one, and this shows
     * only the search one; enableCoursesEmptyView does the reverse.
     */
    fun enableSearchEmptyView() {
        val empty = emptyView?.findViewById<View>(R.id.empty)
        if (empty != null) {
            empty.visibility = View.GONE
        }
        val emptySearch = emptyView?.findViewById<View>(R.id.empty_search)
        if (emptySearch != null) {
            emptySearch.visibility = View.VISIBLE
        }
    }

    fun enableCoursesEmptyView() {
        val empty = emptyView?.findViewById<View>(R.id.empty)
        if (empty != null) {
            empty.visibility = View.VISIBLE
        }
        val emptySearch = emptyView?.findViewById<View>(R.id.empty_search)
        if (emptySearch != null) {
            emptySearch.visibility = View.GONE
        }
    }

    fun showFilterDialog(selected: BooleanArray) {
        val dialog = ProgramsFilterDialog(context)
        // The callback reads indices 0 to 6, so choices must hold at least seven entries.
        // onFilterApplied runs only after every onSelect.
        dialog.show(selected) { choices ->
            presenter.onSelect(FILTER_REQUIRED, choices[FILTER_REQUIRED])
            presenter.onSelect(FILTER_FAVORITE, choices[FILTER_FAVORITE])
            presenter.onSelect(FILTER_NEW, choices[FILTER_NEW])
            presenter.onSelect(FILTER_NOT_STARTED, choices[FILTER_NOT_STARTED])
            presenter.onSelect(FILTER_IN_PROGRESS, choices[FILTER_IN_PROGRESS])
            presenter.onSelect(FILTER_COMPLETED, choices[FILTER_COMPLETED])
            presenter.onSelect(FILTER_DOWNLOADED, choices[FILTER_DOWNLOADED])
            presenter.onFilterApplied()
        }
    }

    fun setFilterActivated() {
        filterItem?.let {
            // The badge layout is drawn into an image and used as the filter icon;
            // setFilterDefault puts back the plain icon.
            val activeFilter = View.inflate(context, R.layout.item_filter_badge, null)
            val image = ViewUtils.convertLayoutToImage(context, activeFilter)
            it.icon = image
        }
    }

    fun setFilterDefault() {
        filterItem?.setIcon(R.drawable.ic_filter)
    }

    fun showFavoriteAddedMessage() {
        // Both favorite messages tint the same active bookmark drawable before showing their
        // snackbar.
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteAddedSnackBar(root).show()
    }

    fun showFavoriteRemovedMessage() {
        tint(R.drawable.ic_bookmark_active, R.color.favoriteActive)
        FavoriteRemovedSnackBar(root).show()
    }

    fun showMenuItems() {
        // Skipped while search is expanded, so the filter item stays hidden; hideMenuItems hides
        // every item with no such check.
        if (!isExpanded) {
            menu?.let {
                for (i in 0 until it.size()) {
                    val item = it.getItem(i)
                    item.isVisible = true
                }
            }
        }
    }

    fun hideMenuItems() {
        menu?.let {
            for (i in 0 until it.size()) {
                val item = it.getItem(i)
                item.isVisible = false
            }
        }
    }
}
