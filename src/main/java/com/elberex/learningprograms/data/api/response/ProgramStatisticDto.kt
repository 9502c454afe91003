/*
 * Server statistic for one program; LearningProgramStatistic converts its Int flags to Booleans.
 */
package com.elberex.learningprograms.data.api.response

class ProgramStatisticDto(
    val id: Int,
    val updatedAt: Long,
    val isNew: Int,
    val isChecked: Int,
    val certificate: ProgramCertificateDto?,
    val userHasFeedback: Int
)
