/*
 * Shows or hides the tablet's right pane according to the empty state reported by either pane.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.tasks.TasksRouter

class TasksTabletPresenter : DualPanePresenter<TasksRouter, TasksTabletView, TasksInteractor, ScreenArguments>() {

    /**
     * A true isEmpty hides the right container and the divider, and false shows both.
     */
    fun onStateChanged(isEmpty: Boolean) {
        if (isEmpty) view.hideRightContainer() else view.showRightContainer()
    }

}
