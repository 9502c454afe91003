package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion

/**
 * In-memory bundle of learning program tables; every list starts empty, so a default instance has
 * no rows.
 */
class LearningProgramsDatabse(
    var learningPrograms: List<LearningProgram> = listOf(),
    var learningProgramStatistics:  List<LearningProgramStatistic> = listOf(),

    var learningProgramSections: List<LearningProgramSection> = listOf(),

    var learningProgramMaterials: List<LearningProgramMaterial> = listOf(),
    var learningProgramQuestions: List<ProgramMaterialTestQuestion> = listOf(),
    var learningProgramQuestionSections: List<ProgramMaterialQuestionSection> = listOf(),
    var learningProgramMaterialStatistics: List<LearningProgramMaterialStatistic> = listOf()
) {
    /**
     * Emptiness is judged by programs alone; sections, materials or statistics left over still
     * count as empty.
     */
    fun isEmpty() = learningPrograms.isEmpty()
    fun isNotEmpty() = isEmpty().not()
}
