/*
 * Loads answer details for the id in the arguments on an IO thread, marks that entry as no longer
 * new and broadcasts the change, then fills the view with the question list, again-button
 * visibility and title, and remembers the task id. Any failure prints the stack trace, clears the
 * list and shows a connection error. Loading starts only when non-null arguments are set.
 * onAgainClick reads taskId, which stays 0 unless a completed load supplied an IdComponent.
 */
package com.elberex.tasks.screens.answers_detalization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.tasks.TasksModule
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.services.TasksAnalyticService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext

class AnswersDetalizationPresenter @Inject constructor() :
    ListPresenter<TasksRouter, AnswersDetalizationView, AnswersDetalizationInteractor, AnswersDetalizationArguments>(), CoroutineScope {

    /**
     * Each read builds a new Job on the main dispatcher, and reload passes this context explicitly
     * to launch.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    private val analyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)
    /**
     * Task id used by the again action; it holds 0 until a response carrying an IdComponent is
     * handled.
     */
    internal var taskId: Int = 0

    override fun setArguments(arguments: AnswersDetalizationArguments?) {
        super.setArguments(arguments)

        // Null arguments skip loading because reload reads arguments.id.
        if (arguments != null) {
            reload()
        }
    }

    override fun viewCreated() {
        super.viewCreated()
        analyticService.sendAnswersDetailsOpenEvent()
    }

    private fun reload() {
        launch(coroutineContext) {
            try {
                // Only the fetch runs on IO; the block resumes on Main, so the view calls that
                // follow happen on the UI thread.
                val data = withContext(Dispatchers.IO) {
                    interactor.getDetails(arguments.id)
                }

                // This runs before the list is checked, so even an empty response clears the new
                // flag.
                clearChangedStatus()

                val questions = (data.data[ListComponent::class.java] as? ListComponent)?.items
                // A missing ListComponent and an empty list both end here, leaving the again
                // button, title and taskId unchanged.
                if (questions.isNullOrEmpty()) {
                    view.setData(emptyList())
                    return@launch
                }
                view.setData(questions)

                val isAnswersLimitReachedComponent = data.data[IsAnswersLimitReachedComponent::class.java] as? IsAnswersLimitReachedComponent
                // The button is hidden when the component is present at all; its contents are
                // never read.
                isAnswersLimitReachedComponent?.let {
                    view.hideAgainButton()
                } ?: view.showAgainButton()

                (data.data[TitleComponent::class.java] as? TitleComponent)?.let {
                    view.setTitle(it.title)
                }

                (data.data[IdComponent::class.java] as? IdComponent)?.let {
                    taskId = it.id
                }

            } catch (throwable: Throwable) {
                // Failures from the fetch, from clearChangedStatus or from the view calls all land
                // here.
                throwable.printStackTrace()
                view.setData(emptyList())
                view.showNoInternetConnectionError()
            }
        }
    }

    /**
     * Clears the new flag for this id through the interactor, then fires IsNewChanged with the
     * tasks module id on the UI thread so listeners can refresh.
     */
    private suspend fun clearChangedStatus() {
        interactor.clearIsNew(arguments.id)
        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(TasksModule.MODULE_ID))
    }

    /**
     * Analytics is sent first, then the router opens task details for taskId.
     */
    fun onAgainClick() {
        analyticService.sendRunTaskAgainFromHistoryEvent()
        router.startTaskDetailsScreenFromAnswersDetails(taskId)
    }
}
