/*
 * Holds the tasks module's root as a dual pane: tasks on the left, answers history on the right.
 * The injected tablet flag picks the tablet or phone screen for each. The tab field decides which
 * single pane getShownPanes reports. selectTab moves the hided and showed calls from one pane to
 * the other while this screen is shown.
 */
package com.elberex.tasks.screens.tabs

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.screens.IsNewOwner
import com.elberex.modules.ModuleArguments
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.answers.AnswersScreen
import com.elberex.tasks.screens.answers.AnswersTabletScreen
import com.elberex.tasks.screens.details.TasksDetailsArguments
import com.elberex.tasks.screens.tasks.TasksScreen
import com.elberex.tasks.screens.tasks.TasksTabletScreen
import javax.inject.Inject

/**
 * The module's root: the tabs of available tasks and of the answers history, one shown at a
 * time. A history screen that reports new items marks the tabs' badges.
 */
class TasksTabsScreen @Inject constructor(
    presenter: TasksTabsPresenter,
    view: TasksTabsView,
    interactor: Interactor,
    @IsTablet private val isTablet: Boolean
) : DualPaneScreen<TasksRouter, TasksTabsPresenter, TasksTabsView, Interactor, ScreenArguments>(presenter, view, interactor) {

    companion object {
        const val TAB_TASKS = 0
        const val TAB_HISTORY = 1
    }

    /**
     * Starts at TAB_TASKS, so a freshly built root shows the tasks pane.
     */
    private var tab = TAB_TASKS

    /**
     * True only between showed and hided, so a tab switch passes lifecycle calls to the panes just
     * while visible.
     */
    private var shown = false

    override fun getLeftScreenClass() = if (isTablet) TasksTabletScreen::class.java else TasksScreen::class.java

    override fun getRightScreenClass(): Class<out Screen<*, *, *, *, *>> = if (isTablet) AnswersTabletScreen::class.java else AnswersScreen::class.java

    override fun bind(module: ScreenModule<TasksRouter, out ModuleArguments>) {
        super.bind(module)
        (right as? IsNewOwner)?.setIsNewListener(view)
    }

    /** A task's arguments open it in the tasks tab. */
    override fun setArguments(arguments: ScreenArguments?) {
        // Any other arguments, null included, are ignored.
        if (arguments is TasksDetailsArguments) left.setArguments(arguments)
    }

    override fun getShownPanes(): List<Screen<*, *, *, *, *>> = listOf(if (tab == TAB_TASKS) left else right)

    /**
     * Applies the remembered tab once the view exists, covering a selectTab made before creation.
     */
    override fun createView(activity: Activity, parent: ViewGroup): View =
        super.createView(activity, parent).also { view.showTab(tab) }

    override fun showed() {
        shown = true
        super.showed()
    }

    override fun hided() {
        super.hided()
        shown = false
    }

    /**
     * For example, selecting TAB_HISTORY while shown runs left.hided(), sets tab to 1, calls
     * view.showTab(1), then right.showed(). Reselecting the current tab does nothing.
     */
    fun selectTab(tab: Int) {
        if (tab == this.tab) return
        if (shown) getShownPanes().forEach { it.hided() }
        this.tab = tab
        if (isViewCreated) view.showTab(tab)
        if (shown) getShownPanes().forEach { it.showed() }
    }
}
