package com.elberex.learningprograms.data.db.providers

import com.elberex.learningprograms.LearnProgramsDaoProvider
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stored programs.
 */
@Singleton
class LearningProgramsProvider @Inject constructor(daoProvider: LearnProgramsDaoProvider) :
    DaoExtender<Int, LearningProgram>(daoProvider, LearningProgram::class.java) {

    /** The programs whose content is offered for download. */
    val downloadList: MutableList<LearningProgram>
        get() = dao.queryForAll().filterTo(mutableListOf()) { it.downloadable != null }
}
