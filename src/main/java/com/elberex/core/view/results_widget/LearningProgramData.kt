/*
 * Widget payload picked when a data object has a "learning_programs" key.
 */
package com.elberex.core.view.results_widget

class LearningProgramData(
        val learningPrograms: Array<LearningProgramItem>
) : WidgetData {
    companion object {
        const val TYPE_LEARNING_PROGRAM = "learning_program"
    }
}
