/*
 * Builds the task completion screen from instances taken from the application's assembly. It uses
 * the generic Interactor type rather than a screen-specific one, and treats a back press like the
 * all-tasks button.
 */
package com.elberex.tasks.screens.main

import com.elberex.core.app.BaseApp
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.complete.TaskCompleteArguments
import com.elberex.tasks.screens.complete.TaskCompletePresenter
import com.elberex.tasks.screens.complete.TaskCompleteView

class TaskCompleteScreen : Screen<TasksRouter,
        TaskCompletePresenter,
        TaskCompleteView,
        Interactor,
        TaskCompleteArguments>(
        BaseApp.getApplication().assembly.getInstance(TaskCompletePresenter::class.java),
        BaseApp.getApplication().assembly.getInstance(TaskCompleteView::class.java),
        BaseApp.getApplication().assembly.getInstance(Interactor::class.java)), ContentScreen {

    /**
     * A back press runs the same presenter action as tapping the all-tasks button, and the method
     * always answers false.
     */
    override fun canGoBack(): Boolean {
        presenter.onAllTasksBtnClick()
        return false
    }

}
