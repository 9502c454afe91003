/*
 * One learning program in a LearningProgramData widget, with progress, points and Int flags read
 * through boolean views.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.api.Image

class LearningProgramItem(
        val id: Int,
        val moduleId: Int,
        val moduleName: String?,
        val name: String,
        val order: Int,
        var isNew: Int,
        val image: Image?,
        val imageWide: Image?,
        val duration: Int,
        val points: Int,
        val percent: Int,
        val status: String,
        val isRequired: Int,
        val isRating: Int,
        val maxPoints: Int
) {
    /**
     * Values the status field may be compared with.
     */
    companion object {
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_CHECKING = "checking"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILURE = "fail"
        const val STATUS_IN_PROGRESS = "in_progress"
    }

    /**
     * Each of these flags is true only when the Int is exactly 1; 0 or any other number reads as
     * false.
     */
    val isRatingSet: Boolean
        get() = (isRating == 1)

    val isRequiredSet: Boolean
        get() = (isRequired == 1)

    val isNewSet: Boolean
        get() = this.isNew == 1
}
