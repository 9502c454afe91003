/*
 * Holds in-memory lists of learning programs, sections, materials, questions, longread pages and
 * their statistics, and joins them in link(). The lists are mutable properties, so a caller fills
 * them first and calls link() afterwards. link() writes statistics and material lists back onto
 * the program and material objects themselves. Emptiness is judged only by the program list.
 */
package com.elberex.learningprograms.services.repo

import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterial
import com.elberex.learningprograms.data.db.tables.LearningProgramMaterialStatistic
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.data.db.tables.LongreadPageStatistic
import com.elberex.learningprograms.data.db.tables.ProgramMaterialLongreadPage
import com.elberex.learningprograms.data.db.tables.ProgramMaterialQuestionSection
import com.elberex.learningprograms.data.db.tables.ProgramMaterialTestQuestion

class LearningProgramsDatabase(
    var learningPrograms: List<LearningProgram> = listOf(),
    var learningProgramStatistics:  List<LearningProgramStatistic> = listOf(),

    var learningProgramSections: List<LearningProgramSection> = listOf(),

    var learningProgramMaterials: List<LearningProgramMaterial> = listOf(),
    var learningProgramQuestions: List<ProgramMaterialTestQuestion> = listOf(),
    var learningProgramQuestionSections: List<ProgramMaterialQuestionSection> = listOf(),
    var learningProgramMaterialStatistics: List<LearningProgramMaterialStatistic> = listOf(),
    var longreadPages: List<ProgramMaterialLongreadPage> = listOf(),
    var longreadPageStatistics: List<LongreadPageStatistic> = listOf()
) {
    fun isEmpty() = learningPrograms.isEmpty()
    fun isNotEmpty() = isEmpty().not()

    /**
     * Joins to each program its statistic and its materials (in section order), and to each
     * material its statistic.
     */
    fun link() = apply {
        // Material statistics are matched by the material's own id, and a material with no match
        // gets null.
        val statistics = learningProgramMaterialStatistics.associateBy { it.id }
        learningProgramMaterials.forEach { it.statistic = statistics[it.id] }
        // If a material's section is absent, its sort key is null, and compareBy places null
        // before any non-null order.
        val sectionOrder = learningProgramSections.associate { it.id to it.order }
        // Example: with section orders A=1 and B=0, all of B's materials come before A's, then by
        // material order within a section. groupBy keeps that sequence for each program.
        val materials = learningProgramMaterials.sortedWith(compareBy({ sectionOrder[it.sectionId] }, { it.order }))
            .groupBy { it.programId }
        val programStatistics = learningProgramStatistics.associateBy { it.id }
        learningPrograms.forEach {
            it.statistic = programStatistics[it.id]
            // A program with no materials gets an empty list rather than null.
            it.materials = materials[it.id].orEmpty()
        }
    }
}
