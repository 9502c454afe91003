/*
 * Shows or hides the right pane of the tablet answers layout according to whether a child pane
 * reports an empty state.
 */
package com.elberex.tasks.screens.answers

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.tasks.TasksRouter

class AnswersTabletPresenter :
    DualPanePresenter<TasksRouter, AnswersTabletView, AnswersInteractor, ScreenArguments>() {

    fun onStateChanged(isEmpty: Boolean) {
        if (isEmpty) {
            view.hideRightContainer()
        } else {
            view.showRightContainer()
        }
    }
}
