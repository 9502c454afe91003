/*
 * Carries progress data for one program material as parsed by Gson, including nested interaction,
 * test-result and longread-page statistics. Only is_checked has a renamed JSON key.
 */
package com.elberex.learningprograms.data.api.response

import com.google.gson.annotations.SerializedName

class ProgramMaterialStatisticDto(
    val id: Int,
    val updatedAt: Long,
    val type: String?,
    val percent: Int?,
    val status: String?,
    val points: Int?,
    val maxPoints: Int?,
    val attempt: Int?,
    val startTime: Long?,
    val endTime: Long?,
    val data: String?,
    val duration: Long?,
    @SerializedName("is_checked")
    val isChecked: Int?,
    val interactions: List<InteractionStatisticDto>?,
    val userResults: List<ProgramMaterialTestUserResultDto>?,
    val updatedPages: List<LongreadPageStatisticDto>?
) {

    /**
     * STATUS_FAILURE and STATUS_FAIL hold different strings, so comparing status against one of
     * them does not match the other.
     */
    companion object {
        const val STATUS_IN_PROGRESS = "in_progress"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_CHECKING = "checking"
        const val STATUS_FAILURE = "failure"
        const val STATUS_FAIL = "fail"
    }
}
