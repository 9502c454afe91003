package com.elberex.learningprograms.services.repo

import com.elberex.core.data.ComponentData
import com.elberex.core.data.ListComponent
import com.elberex.core.data.StatusMaterial
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.elberex.learningprograms.data.db.tables.LearningProgram

/**
 * Turns the programs into list rows under the search text and filters last set, and works out a
 * program's points, material counts and status.
 */
class LearningProgramConverter {

    class RatingData(val inRating: Boolean, val maxPoints: Int, val earnPoints: Int)

    class MaterialsCount(val checkedMaterials: Int, val successCount: Float, val failureCount: Int, val maxCount: Float)

    private var query = ""

    /**
     * Empty until setArgs is called; then no filter restricts the list.
     */
    private var filters: List<Boolean> = emptyList()

    /**
     * The search text (a String) and the filters selected (a List of [FILTERS_COUNT] Booleans, by
     * the FILTER_ indices).
     */
    fun setArgs(vararg args: Any) {
        // An argument of the wrong type falls back to no search and no filters. A filter entry
        // counts only when it is exactly true.
        query = args.getOrNull(0) as? String ?: ""
        filters = (args.getOrNull(1) as? List<*>)?.map { it == true } ?: emptyList()
    }

    /** One ListComponent of the rows, in the programs' order. */
    fun convert(db: LearningProgramsDatabase): ComponentData {
        val mapper = LearningProgramMapper()
        return ComponentData {
            +ListComponent(db.learningPrograms.filter { matches(it) }.sortedBy { it.order }.map { mapper.map(it) })
        }
    }

    /**
     * The search text is looked for in the name and the tags; of the state filters (not started,
     * in progress, completed) one must hold, and every other filter selected must.
     */
    private fun matches(program: LearningProgram): Boolean {
        val text = query.trim()
        if (text.isNotEmpty() && !program.name.contains(text, true) && !program.tags.contains(text, true)) return false
        // Indices past the end of a short list count as off.
        fun on(filter: Int) = filters.getOrNull(filter) == true
        if (on(FILTER_REQUIRED) && !program.isRequired) return false
        if (on(FILTER_FAVORITE) && !program.isFavorite) return false
        if (on(FILTER_NEW) && program.statistic?.isNew != true) return false
        if (on(FILTER_DOWNLOADED) && program.downloadable == null) return false
        // The state filters are OR-ed. With not started and completed both on, a program in
        // progress is left out.
        val states = listOf(FILTER_NOT_STARTED, FILTER_IN_PROGRESS, FILTER_COMPLETED).filter { on(it) }
        return states.isEmpty() || stateFilter(getStatus(getMaterialsCount(program))) in states
    }

    /**
     * FAILURE falls under the in-progress filter.
     */
    private fun stateFilter(status: StatusMaterial) = when (status) {
        StatusMaterial.SUCCESS -> FILTER_COMPLETED
        StatusMaterial.NONE -> FILTER_NOT_STARTED
        else -> FILTER_IN_PROGRESS
    }

    /** A program counts in the rating when its materials give points. */
    fun getRatingData(program: LearningProgram): RatingData {
        val statistics = program.materials.mapNotNull { it.statistic }
        // Materials without a statistic add neither points nor maximum. A program whose maximum is
        // 0 stays out of the rating.
        val max = statistics.sumOf { it.maxPoints }
        return RatingData(max > 0, max, statistics.sumOf { it.points })
    }

    /**
     * Materials without a statistic still count in maxCount, so they keep a program from SUCCESS.
     * E.g. 4 materials with 3 completed give successCount 3 and maxCount 4.
     */
    fun getMaterialsCount(program: LearningProgram): MaterialsCount {
        val statuses = program.materials.mapNotNull { it.statistic }
        return MaterialsCount(
            statuses.count { it.isChecked },
            statuses.count { it.status == ProgramMaterialStatisticDto.STATUS_COMPLETED }.toFloat(),
            statuses.count { it.status == ProgramMaterialStatisticDto.STATUS_FAILURE || it.status == ProgramMaterialStatisticDto.STATUS_FAIL },
            program.materials.size.toFloat()
        )
    }

    /** The part of the program's materials completed, in percent. */
    fun getPercentPassing(program: LearningProgram): Int =
        getMaterialsCount(program).let { if (it.maxCount > 0) (it.successCount * 100 / it.maxCount).toInt() else 0 }

    /**
     * The first and the last change of the materials' statistics, in seconds; 0 for a start not
     * made, and for an end until every material is completed.
     */
    fun getDateRange(program: LearningProgram): Pair<Long, Long> {
        // Times of 0 or below are dropped as unset, so a material never opened cannot pull the
        // start down to 0.
        val times = program.materials.mapNotNull { it.statistic?.updatedAt }.filter { it > 0 }
        val completed = getStatus(getMaterialsCount(program)) == StatusMaterial.SUCCESS
        return Pair(times.minOrNull() ?: 0L, if (completed) times.maxOrNull() ?: 0L else 0L)
    }

    /**
     * SUCCESS when every material is completed, FAILURE when one failed, IN_PROGRESS once one is
     * completed, else NONE.
     */
    fun getStatus(count: MaterialsCount): StatusMaterial = when {
        // maxCount > 0 keeps a program with no materials from counting as completed. A failure
        // outweighs any number of completed materials short of all.
        count.maxCount > 0 && count.successCount == count.maxCount -> StatusMaterial.SUCCESS
        count.failureCount > 0 -> StatusMaterial.FAILURE
        count.successCount > 0 -> StatusMaterial.IN_PROGRESS
        else -> StatusMaterial.NONE
    }

    companion object {
        /**
         * Indices into the filters list and the dialog's checkbox array. They must follow the
         * order of R.array.learning_programs_filters, and FILTERS_COUNT must be its size.
         */
        const val FILTER_REQUIRED = 0
        const val FILTER_FAVORITE = 1
        const val FILTER_NEW = 2
        const val FILTER_NOT_STARTED = 3
        const val FILTER_IN_PROGRESS = 4
        const val FILTER_COMPLETED = 5
        const val FILTER_DOWNLOADED = 6
        const val FILTERS_COUNT = 7
    }
}
