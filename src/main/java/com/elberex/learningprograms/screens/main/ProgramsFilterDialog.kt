package com.elberex.learningprograms.screens.main

import android.content.Context
import androidx.appcompat.app.AlertDialog
import com.elberex.learning_programs.R

/**
 * The programs' filters as a list of checkboxes, by LearningProgramConverter's FILTER_ indices.
 */
class ProgramsFilterDialog(private val context: Context) {

    /**
     * Shows the filters checked as given; Apply hands back the choices made.
     */
    fun show(selected: BooleanArray, onApply: (BooleanArray) -> Unit) {
        // Works on a copy, so boxes checked before Cancel never reach the caller's array. Apply
        // hands back the copy, which has the same length and order.
        val choices = selected.copyOf()
        AlertDialog.Builder(context)
            .setTitle(R.string.learning_programs_filter_title)
            .setMultiChoiceItems(R.array.learning_programs_filters, choices) { _, index, isChecked -> choices[index] = isChecked }
            .setPositiveButton(R.string.learning_programs_filter_apply_button_text) { _, _ -> onApply(choices) }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }
}
