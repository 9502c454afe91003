/*
 * Builds the task details screen from a presenter, view and interactor taken from the
 * application's assembly. It hands an empty-state listener on to its view and routes back presses
 * to the presenter.
 */
package com.elberex.tasks.screens.details

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter

class TasksDetailsScreen : Screen<
        TasksRouter,
        TasksDetailsPresenter,
        TasksDetailsView,
        TasksDetailsInteractor,
        TasksDetailsArguments>(
        BaseApp.getApplication().assembly.getInstance(TasksDetailsPresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(TasksDetailsView::class.java),
        BaseApp.getApplication().assembly.getInstance(TasksDetailsInteractor::class.java)), ContentScreen {

    fun setEmptyStateListener(listener: OnEmptyStateListener) {
        view.setEmptyStateListener(listener)
    }

    /**
     * Back handling is left to the presenter, and this always answers false whatever the presenter
     * does.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return false
    }
}
