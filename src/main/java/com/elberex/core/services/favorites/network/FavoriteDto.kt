package com.elberex.core.services.favorites.network

import com.elberex.core.data.api.Image

class FavoriteDto(

    val entityId: Int,

    val entityType: String,

    val name: String?,

    val moduleId: Int,

    val moduleName: String?,

    val createdAt: Int,

    val image: Image?,

    val categoryId: Int?,

    val categoryName: String?,

    val levelId: Int?,

    val levelName: String?,

    val subcategoryId: Int?,

    val subcategoryName: String?,

    val startDate: Long?,

    val type: Int?,

    val video: VideoQualityDto?,

    val price: Long?,

    val chiefEmail: String?,

    val chiefName: String?,

    val isDirectSubordinate: Int?

) {

    companion object {

        const val TYPE_TASK = "task"
        const val TYPE_INFO_MATERIAL = "info"
        const val TYPE_INFO_CATEGORY = "info_category"
        const val TYPE_TEST = "test"
        const val TYPE_COMPETENCY = "competency_test"
        const val TYPE_EVENT = "event"
        const val TYPE_INTERVIEW = "interview"
        const val TYPE_SHOP_PRODUCT = "shop_product"
        const val TYPE_DISCOVER = "discover"
        const val TYPE_LEARNING_PROGRAM = "learning_program"
        const val TYPE_TEAM = "team"
    }
}
