/*
 * Shows the answer history as a paged list screen built on AndroidListView. The adapter is created
 * with the presenter and the shared ScrollDownPagination, so scrolling down and resetPage drive
 * the same paging state. The presenter pushes data back in two ways: setData replaces the whole
 * list and stops the swipe refresh spinner, and addAll appends a further page. Empty and non-empty
 * changes from the base view are passed on to an optional OnEmptyStateListener.
 */
package com.elberex.tasks.screens.answers

import android.view.MenuItem
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.core.view.decorators.StubPaddingNoImageLineDecorator
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.answers.adapter.AnswersAdapter
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayout

class AnswersView : AndroidListView<AnswersPresenter, AnswersAdapter>() {

    private var emptyStateListener: OnEmptyStateListener? = null

    /**
     * Lazy because the presenter must be attached first. The adapter and resetPage share this one instance, so its
     * paging state is common to both.
     */
    private val scrollDownListener by lazy { ScrollDownPagination(presenter) }

    override fun getTitle(): String = context.string(R.string.tasks_history_subsection_title_text)

    override fun getLayoutId(): Int = R.layout.screen_answers_history

    override fun bindView(view: View) {
        super.bindView(view)

        // Only date rows get the stub padding line.
        list.addItemDecoration(StubPaddingNoImageLineDecorator(context) { _: RecyclerView, pos: Int ->
            adapter.getItemViewType(pos) == AnswersAdapter.TYPE_DATE
        })
        list.addItemDecoration(StickHeaderItemDecoration(list, adapter, false, null))

        enableRefresh()
    }

    /**
     * Passing scrollDownListener here ties scroll paging to the same instance that resetPage
     * clears.
     */
    override fun createAdapter(): AnswersAdapter =
        AnswersAdapter(presenter, scrollDownListener)

    override fun getMenuResourceId(): Int = R.menu.menu_tasks

    override fun getEmptyViewLayoutId(): Int = R.layout.layout_anwers_empty_nothing_here

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean {
        return when (menuItem.itemId) {
            // The refresh menu item only asks the presenter to reload and returns true to consume
            // the click. Any other item goes to the base class.
            R.id.tasks_refresh -> {
                presenter.onRefresh()
                true
            }
            else -> super.onMenuItemSelected(menuItem)
        }
    }

    /**
     * With no listener set, only the base empty handling runs.
     */
    override fun onEmpty() {
        super.onEmpty()
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    /**
     * Replaces every item, unlike addAll. It then clears the refresh spinner so a pull-to-refresh
     * ends once data lands. If the layout has no swipe_layout, the safe call skips this step.
     */
    fun setData(list: List<ComponentData>) {
        adapter.setItems(list)

        root.findViewById<SwipyRefreshLayout>(R.id.swipe_layout)?.apply {
            if (isRefreshing) {
                isRefreshing = false
            }
        }
    }

    /**
     * Appends after the current items, for the next loaded page.
     */
    fun addAll(item: List<ComponentData>) {
        adapter.addAllItems(item)
    }

    fun showNetworkError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Clears the paging state and then fires onScrollIsDown straight away, so paging restarts
     * without waiting for the user to scroll.
     */
    fun resetPage() {
        scrollDownListener.reset()
        scrollDownListener.onScrollIsDown()
    }

    /**
     * Pass null to stop empty-state callbacks.
     */
    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    fun setSelected(item: ComponentData) {
        adapter.setSelected(item)
    }

    fun setSelectedById(id: Int) {
        adapter.setSelectedById(id)
    }

}
