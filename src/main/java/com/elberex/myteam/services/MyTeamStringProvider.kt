/*
 * Gives the team screens their localized texts, read from the app's string resources through the
 * injected Context.
 */
package com.elberex.myteam.services

import android.content.Context
import com.elberex.myteam.R
import javax.inject.Inject

/**
 * getStatusText maps "completed" and "success" to the same completed text. Any unlisted status,
 * null included, gets the not-started text.
 */
class MyTeamStringProvider @Inject constructor(private val context: Context) {

    /**
     * E.g. "3 of 5".
     */
    fun getCountOfMax(count: Int, max: Int): String = context.getString(R.string.myteam_count_of_max_text, count, max)

    fun getLearningProgramPassedText(): String = context.getString(R.string.myteam_program_passed_text)

    fun getClearFilterText(): String = context.getString(R.string.myteam_clear_filter_text)

    fun getChosenText(): String = context.getString(R.string.myteam_chosen_text)

    /**
     * A user's status on a material as the server names it ("completed", "fail", ...).
     */
    fun getStatusText(status: String?): String = context.getString(
        when (status) {
            "completed", "success" -> R.string.common_completed_status_text
            "fail" -> R.string.common_failed_status_text
            "in_progress" -> R.string.common_in_progress_status_text
            else -> R.string.myteam_not_started_text
        }
    )
}
