/*
 * Looks up a learning program by id for the program statistic screen. It uses a provider taken
 * from the application's assembly when the interactor is constructed.
 */
package com.elberex.results.screens.program_statistic

import com.elberex.core.app.BaseApp
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.screens.types.base.interactor.Interactor

class ProgramStatisticInteractor : Interactor() {
    private val learningProgramProvider: LearningProgramsCompoundProvider =
            BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)

    /**
     * Returns the first program in the lookup result, or null when the lookup returns none.
     */
    fun getProgram(id: Int) : LearningProgram? =
            learningProgramProvider.getLearningProgramsByIds(id).firstOrNull()

}
