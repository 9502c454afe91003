/*
 * One entry of an array widget, chosen by WidgetDataDeserializer when the first array element has
 * an "entity_id" key. Its Int flags are exposed as booleans, and type and status are compared
 * against the companion's strings.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.api.Image

class MonthFocus(
        val entityId: Int,
        val entityType: String?,
        val name: String?,
        val moduleId: Int,
        val moduleName: String?,
        val image: Image?,
        val imageWide: Image?,
        val questionsCount: Int,
        val userPoints: Int,
        val turnsCount: Int,
        val userTurns: Int,
        val duration: Int,
        val video: Video,
        var views: Int,
        var likes: Int,
        var viewed: Int,
        var liked: Int,
        val type: String,
        val categoryId: Int,
        val subcategoryId: Int,
        val isChecking: Int,
        val isChecked: Int,
        val useIntegrationToken: Int?,
        val url: String?,
        val urlTitle: String?,
        val percent: Int,
        val points: Int,
        val status: String,
        val isRequired: Int,
        val isRating: Int,
        val maxPoints: Int,
        val isNew: Int
) {

    /**
     * Status values with the same strings as LearningProgramItem's, plus a discover type tag.
     */
    companion object {
        const val STATUS_APPOINTED = "appointed"
        const val STATUS_CHECKING = "checking"
        const val STATUS_COMPLETED = "completed"
        const val STATUS_FAILURE = "fail"
        const val STATUS_IN_PROGRESS = "in_progress"
        const val discover = "discover"

        /**
         * Values of the type field; only infoLink is tested here, by isLink.
         */
        const val infoDocument = "document"
        const val infoLink = "link"
        const val test = "test"
        const val training = "training"
        const val interview = "interview"
        const val learningProgram = "learning_program"
        const val info = "info"
    }

    val isLink: Boolean
        get() = (type == infoLink)


    /**
     * A null useIntegrationToken counts as false, as does any value other than 1.
     */
    fun useExternalToken(): Boolean = useIntegrationToken == 1

    val isRatingSet: Boolean
        get() = (isRating == 1)

    val isRequiredSet: Boolean
        get() = (isRequired == 1)

    val isNewSet: Boolean
        get() = this.isNew == 1

    /**
     * Like the other flags, each of these is true only for exactly 1.
     */
    val isCheckingSet: Boolean
        get() = (isChecking == 1)

    val isCheckedSet: Boolean
        get() = (isChecked == 1)

    /**
     * viewed is a var, so this reflects any later change to it.
     */
    val isViewed : Boolean
        get() = (viewed == 1)

}
