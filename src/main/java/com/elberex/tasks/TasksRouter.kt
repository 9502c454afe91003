package com.elberex.tasks

import com.elberex.core.data.api.Image
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.tasks.data.api.response.TaskDto
import com.elberex.tasks.screens.answers_detalization.AnswersDetalizationArguments
import com.elberex.tasks.screens.answers_detalization.AnswersDetalizationScreen
import com.elberex.tasks.screens.complete.TaskCompleteArguments
import com.elberex.tasks.screens.description.TaskDescriptionArguments
import com.elberex.tasks.screens.description.TaskDescriptionScreen
import com.elberex.tasks.screens.details.TasksDetailsArguments
import com.elberex.tasks.screens.details.TasksDetailsScreen
import com.elberex.tasks.screens.main.TaskCompleteScreen
import com.elberex.tasks.screens.scan.BarcodeScanArguments
import com.elberex.tasks.screens.scan.BarcodeScanScreen
import com.elberex.tasks.screens.tabs.TasksTabsScreen

/**
 * The tasks module's routes. Its root is the tabs of available tasks and answers history; on a
 * phone a task or an answer opens over them, on a tablet in the right pane of its tab.
 */
class TasksRouter(router: Router<Screen<*, *, *, *, *>>, private val isTablet: Boolean) : BaseRouter(router) {

    /**
     * Null whenever another screen is on top, as when a task or answer is opened over the tabs on
     * a phone.
     */
    private val tabs get() = currentScreen as? TasksTabsScreen

    fun startMainScreen() = startTab(TasksTabsScreen.TAB_TASKS, null)

    fun startAnswersScreen() = startTab(TasksTabsScreen.TAB_HISTORY, null)

    /** The tabs at the tab, with the arguments of the pane it opens; built anew unless shown. */
    private fun startTab(tab: Int, arguments: ScreenArguments?) {
        // The shown tabs are kept and only switched. They are rebuilt when not on top, or when a
        // pane needs arguments, since only a new root takes them.
        if (tabs == null || arguments != null) newRoot(TasksTabsScreen::class.java, arguments)
        // Relies on the tabs being the current screen after the line above; the !! throws
        // otherwise.
        tabs!!.selectTab(tab)
    }

    fun startTaskDetailsScreen(id: Int) {
        // On a tablet the task opens in the tasks tab's pane instead of over the tabs.
        if (isTablet) startTab(TasksTabsScreen.TAB_TASKS, TasksDetailsArguments(id))
        else forward(TasksDetailsScreen::class.java, TasksDetailsArguments(id))
    }

    fun startTaskDetailsScreenFromAnswersDetails(taskId: Int) = startTaskDetailsScreen(taskId)

    fun startAnswerDetailsScreen(id: Int) {
        val arguments = AnswersDetalizationArguments(id, "")
        if (!isTablet) return forward(AnswersDetalizationScreen::class.java, arguments)
        // The answer goes straight to the right pane. Passing it to startTab would reach
        // TasksTabsScreen.setArguments, which takes only task arguments.
        startTab(TasksTabsScreen.TAB_HISTORY, null)
        tabs!!.right.setArguments(arguments)
    }

    fun startTaskCompleteScreen(taskId: Int, task: TaskDto) =
        forward(TaskCompleteScreen::class.java, TaskCompleteArguments(taskId, task))

    fun startTaskDetailsInfoScreen(image: Image?, description: String) =
        forward(TaskDescriptionScreen::class.java, TaskDescriptionArguments(image, description))

    fun startBarcodeScanScreen(callback: (String) -> Unit) =
        forward(BarcodeScanScreen::class.java, BarcodeScanArguments(callback))

    /** Back to the tabs the screens were opened over. */
    fun backToMainScreen() {
        // Pops until only the root is left; does nothing at a size of one or less.
        while (router.size > 1) back()
    }

    /**
     * Opens what a deep link names: an answer, a task, or a tab.
     */
    fun handleArguments(args: TasksModuleArguments?) {
        val id = args?.id
        // Order matters: an id opens an answer only with the ANSWERS tab and a task with any other
        // tab. Without an id, only TAB_HISTORY gives the history.
        when {
            // No arguments leaves the current screen as it is.
            args == null -> return
            id != null && args.tab == TasksModuleArguments.ANSWERS -> startAnswerDetailsScreen(id)
            id != null -> startTaskDetailsScreen(id)
            args.tab == TasksModuleArguments.TAB_HISTORY -> startAnswersScreen()
            else -> startMainScreen()
        }
    }
}
