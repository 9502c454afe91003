/*
 * Drives the paged answers list by fetching each page off the main thread through the interactor.
 * Page 1 is shown as a fresh date-sectioned list, later pages are appended, and the callback is
 * told when paging should stop. On tablets it also keeps one answer selected and opens its
 * details. When shown, it sends an analytics event and requests the first pages of tasks and
 * answers to update tab badges through listener.
 */
package com.elberex.tasks.screens.answers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.IsNewListener
import com.elberex.core.services.OnLoadPageFinishCallback
import com.elberex.core.services.OnRequestPageListener
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksModule
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.tabs.TasksTabsScreen
import com.elberex.tasks.services.TasksAnalyticService

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AnswersPresenter @Inject constructor(@IsTablet private val tablet: Boolean) : ListPresenter<TasksRouter, AnswersView, AnswersInteractor, AnswersArguments>(), OnComponentClickListener, CoroutineScope, OnRequestPageListener {

    /**
     * Launched coroutines share one job, which destroy() cancels.
     */
    private val job = SupervisorJob()

    /**
     * Combining Main with the shared job means code after each withContext(IO) resumes on the UI
     * thread before it touches the view.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Set by the owner to receive badge values. While it is null the badge checks still make their
     * requests, but the results are dropped.
     */
    var listener: IsNewListener? = null

    /**
     * Each time the list is shown, both badges are refreshed from the first page of each list.
     */
    override fun showed() {
        super.showed()
        view.resetPage()
        tasksAnalyticService.sendHistoryAnswersOpenEvent()
        checkIsNewTasks()
        checkIsNewAnswers()
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    /**
     * Id of the answer to mark and open. A value of 0 means none is chosen yet, which lets the
     * tablet branch of onLoadPage pick the first item.
     */
    var lastSelected: Int = 0

    fun isTablet(): Boolean = tablet

    /**
     * Offline, a click only shows a network error. Online, the item loses its changed-status flag
     * and its row is redrawn if it knows its adapter position, and then details open. A missing
     * IdComponent opens id 0.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (interactor.isOnline()) {
            if (tablet) {
                view.setSelected(item)
            }
            (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.let { position ->
                item -= HasStatusChangedComponent
                refreshItem(position.position)
            }
            router.startAnswerDetailsScreen((item.data[IdComponent::class.java] as? IdComponent)?.id
                    ?: 0)
        } else view.showNetworkError()
    }

    override fun onRefresh() {
        // Tells the tasks module its new-items count may have changed before reloading.
        appEventBus.fireEvent(CoreEvents.IsNewChanged(TasksModule.MODULE_ID))
        view.resetPage()
        super.onRefresh()
    }

    /**
     * Online requests run in a coroutine. Offline, page 1 is cleared and paging stops at once,
     * just as after a failed request.
     */
    override fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback) {
        if (interactor.isOnline()) {
            launch(coroutineContext) {
                try {
                    val answersPair = withContext(Dispatchers.IO) {
                        return@withContext interactor.getAnswersByPage(page)
                    }
                    // On a tablet with a non-empty page 1, a lastSelected of 0 is replaced by the
                    // first item's id. For example, with ids 42 and 17 and nothing chosen, details
                    // open for 42. The raw list is read here, not the mapped one, so a date header
                    // is never picked.
                    if (page == 1) {
                        view.setData(interactor.mapList(answersPair.first))
                        // This call runs before the tablet pick, so a freshly picked id is only
                        // marked by the second call below.
                        view.setSelectedById(lastSelected)
                        if (isTablet()) {
                            if (answersPair.first.isNotEmpty()) {
                                if (lastSelected == 0) {
                                    (answersPair.first.firstOrNull()?.data?.get(IdComponent::class.java) as? IdComponent)?.id?.let {
                                        lastSelected = it
                                    }
                                }

                                router.startAnswerDetailsScreen(lastSelected)
                                view.setSelectedById(lastSelected)
                            }
                        }
                    } else view.addAll(interactor.mapList(answersPair.first))

                    // Paging ends when the loaded page equals pagesCount. For example, page 3 of 3
                    // passes true, while page 2 of 3 passes false.
                    onLoadCallback.onLoadPageFinished(page == answersPair.second.pagination.pagesCount)
                } catch (e: Throwable) {
                    // Cancellation is rethrown so that cancelling the job ends the coroutine
                    // quietly instead of showing an error.
                    if (e is CancellationException) throw e
                    e.printStackTrace()
                    // A failure on page 1 clears the list; a later page keeps what is loaded. Paging
                    // stops until the next reset.
                    view.showNetworkError()
                    if (page == 1) view.setData(emptyList())
                    onLoadCallback.onLoadPageFinished(true)
                }
            }
        } else {
            view.showNetworkError()
            if (page == 1) view.setData(emptyList())
            onLoadCallback.onLoadPageFinished(true)
        }

    }

    /**
     * Only stores the id, which the next page-1 load uses to mark the item and, on tablets, to
     * open its details.
     */
    fun setSelectedById(id: Int) {
        lastSelected = id
    }

    /**
     * Fetches the whole first tasks page only to read meta.hasNew, and a missing value sends 0.
     * Offline or on error, nothing is sent and the badge is left as it was.
     */
    private fun checkIsNewTasks() {
        if (interactor.isOnline()) {
            launch(coroutineContext) {
                try {
                    val serverResponse = withContext(context = Dispatchers.IO) {
                        interactor.getTasksByPage(page = 1)
                    }
                    val hasNew = serverResponse.success?.meta?.hasNew ?: 0
                    listener?.isNewChanged(TasksTabsScreen.TAB_TASKS, hasNew)
                } catch (e: Throwable) { e.printStackTrace() }
            }
        }
    }

    /**
     * The same check for the history tab, using hasChangedStatuses from the first answers page.
     * When success is absent, the value comes from a default MetaAnswers.
     */
    private fun checkIsNewAnswers() {
        if (interactor.isOnline()) {
            launch(coroutineContext) {
                try {
                    val (_, meta) = withContext(context = Dispatchers.IO) {
                        interactor.getAnswersByPage(1)
                    }
                    val hasChangedStatuses = meta.hasChangedStatuses
                    listener?.isNewChanged(TasksTabsScreen.TAB_HISTORY, hasChangedStatuses)
                } catch (e: Throwable) { e.printStackTrace() }
            }
        }
    }
}
