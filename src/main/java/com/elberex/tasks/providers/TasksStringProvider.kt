package com.elberex.tasks.providers

import android.content.Context
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.screens.android.di.AppContext
import com.elberex.tasks.R
import javax.inject.Inject

/**
 * Texts of the tasks screens. A task's answer limit type is day, week or month; any other is a
 * limit for all time.
 */
class TasksStringProvider @Inject constructor(
    @AppContext private val context: Context,
    private val timeHandler: ElberexTimeHandler
) {

    /**
     * These texts are read from resources on every access, not cached. In both functions below the
     * limit type must match exactly: "Day", "" or an unknown type gets the all-time texts. A new
     * type needs a case in both so that title and subtitle agree.
     */
    val statusString: String get() = context.getString(R.string.tasks_answer_status_title)
    val youSendString: String get() = context.getString(R.string.tasks_answer_sent_title)
    val commentFromReviewerString: String get() = context.getString(R.string.tasks_answer_comment_title)
    val answerFieldLabelString: String get() = context.getString(R.string.tasks_answer_fields_title)

    /** "12 May 2020 at 14:05"; [createdAt] in seconds. */
    fun getDateWithInTime(createdAt: Long): String = context.getString(
        R.string.tasks_date_at_time, timeHandler.getDateWithYear(context, createdAt), timeHandler.getFormattedTime(createdAt)
    )

    /** What limit the user has reached. */
    fun getTasksLimitsFor(limitType: String): String = context.getString(
        when (limitType) {
            "day" -> R.string.tasks_limit_day_title
            "week" -> R.string.tasks_limit_week_title
            "month" -> R.string.tasks_limit_month_title
            else -> R.string.tasks_limit_total_title
        }
    )

    /** When the task can be answered again. */
    fun getRelativeDate(limitType: String): String = context.getString(
        when (limitType) {
            "day" -> R.string.tasks_limit_day_subtitle
            "week" -> R.string.tasks_limit_week_subtitle
            "month" -> R.string.tasks_limit_month_subtitle
            else -> R.string.tasks_limit_total_subtitle
        }
    )
}
