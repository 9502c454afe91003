/*
 * Wires the injected TasksPresenter, TasksView and TasksInteractor into one screen. It lets a
 * container follow the list turning empty or non-empty by handing the listener straight to the
 * view.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.OnEmptyStateListener
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

/**
 * The available tasks; on a tablet the left pane of TasksTabletScreen.
 */
class TasksScreen @Inject constructor(presenter: TasksPresenter, view: TasksView, interactor: TasksInteractor) :
    Screen<TasksRouter, TasksPresenter, TasksView, TasksInteractor, ScreenArguments>(presenter, view, interactor) {

    fun setEmptyStateListener(listener: OnEmptyStateListener) = view.setEmptyStateListener(listener)
}
