/*
 * A swipe-refreshable list screen whose rows are TasksAdapter rows backed by TasksPresenter. One
 * ScrollDownPagination drives paging: the adapter fires it when the last row binds, and resetPage
 * restarts it. The base class handles the empty and non-empty states first, and then an optional
 * listener is told. Data and selection changes go straight to the adapter.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollDownPagination
import com.elberex.core.string
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.tasks.R
import com.elberex.tasks.screens.tasks.adapter.TasksAdapter

class TasksView : AndroidListView<TasksPresenter, TasksAdapter>() {

    private var emptyStateListener: OnEmptyStateListener? = null

    /**
     * Built on first use, one instance shared by the adapter and resetPage, so a reset restarts
     * the same pagination that the adapter advances.
     */
    private val scrollDownListener by lazy { ScrollDownPagination(presenter) }

    override fun getLayoutId() = R.layout.screen_tasks

    override fun getEmptyViewLayoutId() = R.layout.layout_tasks_empty_nothing_here

    override fun isSwipeEnabled() = true

    override fun getTitle(): String = context.string(R.string.tasks_available_subsection_title_text)

    override fun createAdapter() = TasksAdapter(presenter, scrollDownListener)

    override fun onEmpty() {
        super.onEmpty()
        // If no listener is set, nobody outside the view is told.
        emptyStateListener?.onStateChanged(true)
    }

    override fun onNotEmpty() {
        super.onNotEmpty()
        emptyStateListener?.onStateChanged(false)
    }

    fun setEmptyStateListener(listener: OnEmptyStateListener) {
        emptyStateListener = listener
    }

    fun setData(items: List<ComponentData>) = adapter.setItems(items)

    fun addAll(items: List<ComponentData>) = adapter.addAllItems(items)

    fun setSelected(item: ComponentData) = adapter.setSelected(item)

    fun setSelectedById(id: Int) {
        // Looks only at rows already loaded; if no row has a matching id, the selection stays as
        // it is.
        adapter.items.firstOrNull { (it.data[IdComponent::class.java] as? IdComponent)?.id == id }?.let { adapter.setSelected(it) }
    }

    /** Loads the list again from its first page. */
    fun resetPage() {
        scrollDownListener.reset()
        // Calling onScrollIsDown directly asks for a page at once, without waiting for the user to
        // scroll.
        scrollDownListener.onScrollIsDown()
    }

    /**
     * A long notice over the screen's root, used for both offline and failed loads.
     */
    fun showNetworkError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
}
