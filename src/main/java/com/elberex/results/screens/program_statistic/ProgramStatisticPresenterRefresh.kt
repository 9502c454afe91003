/*
 * Reloads the learning program and, if one is found, stores its module id and sends its progress,
 * name, image and date range to the view.
 */
package com.elberex.results.screens.program_statistic

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun ProgramStatisticPresenter.refreshProgram() {
    // Only the load runs on the IO dispatcher, and the view calls after it run in the caller's
    // context. A null result skips every update.
    withContext(Dispatchers.IO) {
        loadLearningProgram()
    }?.let { program ->
        programModuleId = program.moduleId
        view.setPercent(learningProgramConverter.getPercentPassing(program))
        view.setName(program.name)
        view.setImage(program.imageWide)

        val (startDate, endDate) = learningProgramConverter.getDateRange(program)

        // a zero timestamp means the date is not set
        when {
            startDate != 0L -> view.setStartDate(startDate)
            else -> view.showNoStartDate()
        }
        when {
            endDate != 0L -> view.setEndDate(endDate)
            else -> view.showNoEndDate()
        }
    }
}
