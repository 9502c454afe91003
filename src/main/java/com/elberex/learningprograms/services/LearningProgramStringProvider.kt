package com.elberex.learningprograms.services

import android.content.Context
import com.elberex.learning_programs.R
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * The learning programs' texts that are built from data.
 */
class LearningProgramStringProvider @Inject constructor(@AppContext private val context: Context) {

    /** The average mark's place while a program has fewer than five marks. */
    val notEnoughMarksText: String
        get() = context.getString(R.string.learning_programs_not_enough_marks_text)

    fun getPointsFromPointsText(earn: Int, max: Int): String =
        context.getString(R.string.learning_programs_points_from_points_text, earn, max)

    fun getPagesFromText(current: Int, total: Int): String =
        context.getString(R.string.learning_programs_page_from_pages_text, current, total)

    /**
     * A null title is put in as an empty string rather than the text "null".
     */
    fun getNextPageText(title: String?): String = context.getString(R.string.learning_programs_next_page_text, title.orEmpty())

    /**
     * These labels are read on each call, so they follow the context's current resources.
     */
    fun getCompleteText(): String = context.getString(R.string.learning_programs_complete_button_text)

    fun getNextText(): String = context.getString(R.string.learning_programs_next_button_text)

    /** A material's state under its name on the program's screen. */
    fun getMaterialStatusText(status: String?): String? = when (status) {
        // A material with no status, or only appointed, shows no line. Any status not listed here,
        // including an unknown one, reads as in progress.
        null, "appointed" -> null
        "completed" -> context.getString(R.string.learning_programs_material_completed_text)
        "failure", "fail" -> context.getString(R.string.learning_programs_material_failed_text)
        else -> context.getString(R.string.learning_programs_material_in_progress_text)
    }
}
