package com.elberex.tasks.screens.complete

import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.TasksRouter

/**
 * Tells the user the answer is in: sent for review when the task is checked, else done.
 */
class TaskCompletePresenter : Presenter<TasksRouter, TaskCompleteView, Interactor, TaskCompleteArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        val task = arguments.task
        setTitle(task.name ?: "")
        // Only exactly 1 means checked; null or any other value shows the completed text. A
        // missing name gives an empty title.
        if (task.isCheckRequired == 1) view.showSentForReview(task.submitForReviewText)
        else view.showCompleted(task.successfulCompletionText)
    }

    fun onAllTasksBtnClick() = router.startMainScreen()
}
