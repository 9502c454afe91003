/*
 * Carries one task as returned by the API, with flags such as isNew and isFavorite typed as Int,
 * and its input fields as TaskFieldDto entries.
 */
package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.Image

class TaskDto(
    val id: Int,
    val name: String?,
    val description: String?,
    val isNew: Int,
    val answersLimitType: String?,
    val isAnswersLimitReached: Int?,
    val answersCount: Int?,
    val answersLimit: Int?,
    val isCheckRequired: Int?,
    val submitForReviewText: String?,
    val successfulCompletionText: String?,
    val image: Image?,
    val isFavorite: Int,
    val fields: List<TaskFieldDto>?
)
