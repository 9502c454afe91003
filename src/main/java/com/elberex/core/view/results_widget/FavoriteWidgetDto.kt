/*
 * Plain data holder for one favorite entry: ids, display fields, media and a set of nullable Int
 * flags, with no logic of its own. Only entityId and moduleId are declared as non-null Ints and
 * entityType as a non-null String; every other field is declared nullable.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.api.Image

@Suppress("ConstructorParameterNaming")
class FavoriteWidgetDto(
        val entityId: Int,
        val entityType: String,
        val moduleId: Int,
        val moduleName: String?,
        val categoryId: Int?,
        val chiefEmail: String?,
        val chiefName: String?,
        val duration: Int?,
        val image: Image?,
        val imageWide: Image?,
        val isChecked: Int?,
        val isChecking: Int?,
        val isDirectSubordinate: Int?,
        val isNew: Int?,
        val isRating: Int?,
        val isRequired: Int?,
        val liked: Int?,
        val likes: Int?,
        val name: String?,
        val price: Long?,
        val progressStatus: String?,
        val startDate: Long?,
        val subcategoryId: Int?,
        val type: Any?,
        val url: String?,
        val urlTitle: String?,
        val useIntegrationToken: Int?,
        val video: Video?,
        val viewed: Int?,
        val views: Int?,
        val visitType: Int?,
        val createdAt: Int?
) {
    /**
     * String tags for kinds of entity; "discover", "info", "learning_program", "team" and "test"
     * equal the dashboard widget constants with the same values.
     */
    companion object {
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_DISCOVER = "discover"
        const val TYPE_EVENT = "event"
        const val TYPE_INFO_CATEGORY = "info_category"
        const val TYPE_INFO_MATERIAL = "info"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_SHOP_PRODUCT = "shop_product"
        const val TYPE_TASK = "task"
        const val TYPE_TEAM = "team"
        const val TYPE_TEST = "test"
    }
}
