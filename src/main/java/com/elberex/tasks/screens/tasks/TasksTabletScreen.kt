/*
 * Combines the task list (left) and task details (right) into one dual-pane tablet screen. Binding
 * connects both panes' empty-state reports to the tablet presenter, which toggles the right pane.
 * Arguments carrying a task id also select that task in the list.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.string
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.details.TasksDetailsArguments
import com.elberex.tasks.screens.details.TasksDetailsScreen

import javax.inject.Inject

class TasksTabletScreen @Inject constructor(
        presenter: TasksTabletPresenter,
        view: TasksTabletView,
        interactor: TasksInteractor) :
        DualPaneScreen<TasksRouter, TasksTabletPresenter, TasksTabletView, TasksInteractor, ScreenArguments>(presenter, view, interactor) {

    override fun bind(module: ScreenModule<TasksRouter, out ModuleArguments>) {
        // The parent binding runs first. The casts then rely on each pane being the class named by
        // getLeftScreenClass or getRightScreenClass.
        super.bind(module)
        (left as TasksScreen).setEmptyStateListener(OnEmptyStateListener { isEmpty -> presenter.onStateChanged(isEmpty) })
        (right as TasksDetailsScreen).setEmptyStateListener(OnEmptyStateListener { isEmpty -> presenter.onStateChanged(isEmpty) })
    }

    override fun setArguments(args: ScreenArguments?) {
        super.setArguments(args)
        // Only details arguments also select the matching task in the left list, by its id. Any
        // other argument type reaches only the parent.
        if (args is TasksDetailsArguments) {
            (left.presenter as TasksPresenter).setSelectedById(args.id)
        }
    }

    override fun getLeftScreenClass(): Class<TasksScreen> {
        return TasksScreen::class.java
    }

    override fun getRightScreenClass(): Class<TasksDetailsScreen> {
        return TasksDetailsScreen::class.java
    }

    /**
     * The tablet screen is constructed first, then each pane, left before right.
     */
    override fun construct() {
        super.construct()
        left.construct()
        right.construct()
    }

    fun getTitle(): String = string(view.activity, R.string.tasks_available_subsection_title_text)

}
