package com.elberex.tasks.screens.answers

import com.elberex.core.screens.IsNewListener
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.tasks.TasksRouter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class AnswersTabletPresenter :
    DualPanePresenter<TasksRouter, AnswersTabletView, AnswersInteractor, ScreenArguments>(),
        CoroutineScope {

    var listener: IsNewListener? = null

    /**
     * A new Job is created on every read, so launched coroutines share no parent and nothing here
     * cancels them when the screen goes away.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()

    /**
     * Each time the screen is shown, both badges are refreshed from the first page of each list.
     */
    override fun showed() {
        super.showed()
        checkIsNewTasks()
        checkIsNewAnswers()
    }

    /**
     * Either pane reporting empty hides the right container and divider, and non-empty shows them,
     * so the last report from either pane wins.
     */
    fun onStateChanged(isEmpty: Boolean) {
        if (isEmpty) {
            view.hideRightContainer()
        } else {
            view.showRightContainer()
        }
    }

    /**
     * Skipped offline; failures are only printed, so the badge keeps its previous value.
     */
    private fun checkIsNewTasks() {
        if (interactor.isOnline()) {
            launch(coroutineContext) {
                try {
                    val serverResponse = withContext(context = Dispatchers.IO) {
                        interactor.getTasksByPage(page = 1)
                    }
                    // A missing success body or meta counts as 0, which reports no new tasks.
                    val hasNew = serverResponse.success?.meta?.hasNew ?: 0
                    // Index 0 is the tasks badge and index 1 the answers badge for the
                    // IsNewListener owner.
                    listener?.isNewChanged(0, hasNew)
                } catch (e: Throwable) { e.printStackTrace() }
            }
        }
    }

    private fun checkIsNewAnswers() {
        if (interactor.isOnline()) {
            launch(coroutineContext) {
                try {
                    val (_, meta) = withContext(context = Dispatchers.IO) {
                        interactor.getAnswersByPage(1)
                    }
                    val hasChangedStatuses = meta.hasChangedStatuses
                    listener?.isNewChanged(1, hasChangedStatuses)
                } catch (e: Throwable) { e.printStackTrace() }
            }
        }
    }
}
