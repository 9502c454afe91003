/*
 * Holds one learning program as parsed from a JSON response by Gson, with nested category, tags
 * and sections. @SerializedName binds snake_case keys such as updated_at, numbering_type,
 * is_required and module_id to these properties.
 */
package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.Image
import com.google.gson.annotations.SerializedName

/**
 * Several yes/no values, such as isRequired and the feedback switches, arrive as Int rather than
 * Boolean.
 */
class LearningProgramDto(
        val id: Int,
        val name: String?,
        val description: String?,
        @SerializedName("updated_at")
        val updatedAt: Long,
        @SerializedName("numbering_type")
        val numberingType: String?,
        val order: Int,
        @SerializedName("is_required")
        val isRequired: Int,
        val imageWide: Image?,
        val category: CategoryDto?,
        val tags: Array<TagDto>?,
        val sections: List<SectionDto>,
        val isFeedbackAvailable: Int,
        val isFeedbackCommentAvailable: Int,
        val isAnotherUserFeedbackAvailable: Int,
        val feedbackCount: Int,
        val feedbackAverageMark: Double,
        val isFavorite: Int?,
        @SerializedName("module_id")
        val moduleId: Int?,
        val moduleName: String?
)
