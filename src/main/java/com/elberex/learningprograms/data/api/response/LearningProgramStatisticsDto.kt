package com.elberex.learningprograms.data.api.response

/**
 * The user's statistics of a module's programs and of their materials.
 */
class LearningProgramStatisticsDto(
    val programs: List<ProgramStatisticDto>?,
    val materials: List<ProgramMaterialStatisticDto>?
)
