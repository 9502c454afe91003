/*
 * Routes tab clicks through the router, so a click selects a tab the same way a route does.
 */
package com.elberex.tasks.screens.tabs

import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.dualpane.DualPanePresenter
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter

class TasksTabsPresenter : DualPanePresenter<TasksRouter, TasksTabsView, Interactor, ScreenArguments>() {

    fun onTabClick(tab: Int) {
        // Any value other than TAB_TASKS opens the history tab.
        if (tab == TasksTabsScreen.TAB_TASKS) router.startMainScreen() else router.startAnswersScreen()
    }
}
