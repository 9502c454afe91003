/*
 * Drives the paged task list. onLoadPage is the OnRequestPageListener callback that the view's
 * pagination is built with. It checks connectivity, fetches the page off the main thread through
 * the interactor, and writes the result into the view. Page 1 replaces the rows and later pages
 * are appended. A click opens the task's details through the router and, on a tablet, also marks
 * the row. lastSelected holds an id set from outside and is reapplied after each loaded page.
 * Showing the screen or refreshing restarts the list from page 1.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TasksPresenter @Inject constructor(@IsTablet private val tablet: Boolean) :
    ListPresenter<TasksRouter, TasksView, TasksInteractor, ScreenArguments>(), OnComponentClickListener, CoroutineScope,
    OnRequestPageListener {

    private val job = Job()
    /**
     * Coroutines start on the main thread as children of job, so the view calls made after
     * withContext run on the UI thread.
     */
    override val coroutineContext = Dispatchers.Main + job

    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)

    /** The task to mark selected once the list is loaded. */
    private var lastSelected = 0

    override fun viewCreated() {
        super.viewCreated()
        tasksAnalyticService.sendTasksOpenEvent()
    }

    override fun showed() {
        super.showed()
        // Every time the screen is shown, the list restarts from page 1.
        view.resetPage()
    }

    override fun onRefresh() = view.resetPage()

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // When offline, a click only shows the error: nothing is selected and nothing opens.
        if (!interactor.isOnline()) return view.showNetworkError()
        if (tablet) view.setSelected(item)
        // A row without an IdComponent returns here, after a tablet has already marked it
        // selected.
        router.startTaskDetailsScreen((item.data[IdComponent::class.java] as? IdComponent)?.id ?: return)
    }

    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        if (!interactor.isOnline()) {
            view.showNetworkError()
            // When offline, the list is emptied and no coroutine is started.
            view.setData(emptyList())
            return
        }
        launch {
            try {
                val (tasks, pagesCount) = withContext(Dispatchers.IO) { interactor.getTasksByPage(page) }
                // Page 1 replaces the rows, so a reset from showed or onRefresh starts from an
                // empty list; later pages are appended.
                if (page == 1) view.setData(tasks) else view.addAll(tasks)
                // Reapplied after each page because the row with the stored id may only arrive
                // with a later page.
                view.setSelectedById(lastSelected)
                // Reports true once the last page is in: page 3 of 3 gives true, and page 2 of 3
                // gives false.
                onLoadCallback.onLoadPageFinished(page >= pagesCount)
            } catch (e: Throwable) {
                e.printStackTrace()
                view.showNetworkError()
                // A failure ends the load with true, the same value the last page gives.
                onLoadCallback.onLoadPageFinished(true)
            }
        }
    }

    fun setSelectedById(id: Int) {
        // Only stored here; the row is marked when the next page finishes loading.
        lastSelected = id
    }
}
