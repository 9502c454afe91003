/*
 * Turns each tasks-screen user action into a fixed action name and passes it to the shared
 * analytics tracker, with one method per event and no other logic.
 */
package com.elberex.tasks.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.analytics.AnalyticTracker
import javax.inject.Singleton

@Singleton
class TasksAnalyticService {
    /**
     * Resolved once at construction from the application's assembly, so the application must be
     * available before this class is instantiated; every send method reuses this instance.
     */
    private val tracker: AnalyticTracker =
        BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java)

    fun sendTasksOpenEvent() {
        tracker.sendAction(TASKS_MENU_BTN)
    }

    fun sendTaskDetailsOpenEvent() {
        tracker.sendAction(TASKS_VIEW_TASK_CELL)
    }

    fun sendTaskDescriptionOpenEvent() {
        tracker.sendAction(TASKS_VIEW_DESCRIPTION_BTN)
    }

    fun sendScanOpenClickEvent() {
        tracker.sendAction(TASKS_SCAN_OPEN_BTN)
    }

    fun sendScanSuccessEvent() {
        tracker.sendAction(TASKS_SCAN_SUCCESS_EVENT)
    }

    fun sendAnswerSendEvent() {
        tracker.sendAction(TASKS_SEND_ANSWER_BTN)
    }

    fun sendRunTaskAgainEvent() {
        tracker.sendAction(TASKS_VIEW_TASK_AGAIN_BTN)
    }

    fun sendHistoryAnswersOpenEvent() {
        tracker.sendAction(TASKS_HISTORY_TAB_BTN)
    }

    fun sendAnswersDetailsOpenEvent() {
        tracker.sendAction(TASKS_HISTORY_VIEW_ANSWER_CELL)
    }

    /**
     * The same kind of action as sendRunTaskAgainEvent, but reported under its own name so the
     * history entry point can be counted apart.
     */
    fun sendRunTaskAgainFromHistoryEvent() {
        tracker.sendAction(TASKS_HISTORY_VIEW_TASK_AGAIN_BTN)
    }

    fun sendTaskAddToFavoriteAction() {
        tracker.sendAction(TASKS_ADD_TO_FAVORITE_BTN)
    }

    fun sendTasksExpiredLimitOpenEvent() {
        tracker.sendAction(TASKS_VIEW_EXPIRED_LIMIT_BTN)
    }

    /**
     * These strings are the event names the tracker records, and each is used by exactly one send
     * method above; renaming one changes what analytics receives.
     */
    companion object {
        const val TASKS_MENU_BTN = "tasks_menu_btn"
        const val TASKS_VIEW_TASK_CELL = "tasks_view_task_cell"
        const val TASKS_VIEW_DESCRIPTION_BTN = "tasks_view_description_btn"
        const val TASKS_SCAN_OPEN_BTN = "tasks_scan_open_btn"
        const val TASKS_SCAN_SUCCESS_EVENT = "tasks_scan_success_event"
        const val TASKS_SEND_ANSWER_BTN = "tasks_send_answer_btn"
        const val TASKS_VIEW_TASK_AGAIN_BTN = "tasks_view_task_again_btn"
        const val TASKS_HISTORY_TAB_BTN = "tasks_history_tab_btn"
        const val TASKS_HISTORY_VIEW_ANSWER_CELL = "tasks_history_view_answer_cell"
        const val TASKS_HISTORY_VIEW_TASK_AGAIN_BTN = "tasks_history_view_task_again_btn"
        const val TASKS_ADD_TO_FAVORITE_BTN = "tasks_add_to_favorite_btn"
        const val TASKS_VIEW_EXPIRED_LIMIT_BTN = "tasks_view_expired_limit_btn"
    }
}
