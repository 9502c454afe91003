/*
 * Converts a stored favorite record into the FavoriteWidgetDto used by the favorites widget,
 * copying fields across except where entity type, image and video values are normalised.
 */
package com.elberex.core.screens.profile

import com.elberex.core.data.api.ApiFile
import com.elberex.core.app.BaseApp
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.FavoriteWidgetDto
import com.elberex.core.view.results_widget.Video

class FavoriteBeanToWidgetDtoMapper : Mapper<FavoriteBean, FavoriteWidgetDto> {

    private val moduleDescriptionProvider: ModuleDescriptionProvider
    private val stringProvider: StringProvider
    private val iconProvider: ContentIconProvider

    /**
     * Providers are resolved from the application's assembly at construction, so BaseApp must be
     * initialized before this mapper is created.
     */
    init {
        BaseApp.getApplication().assembly.apply {
            moduleDescriptionProvider = getInstance(ModuleDescriptionProvider::class.java)
            stringProvider = getInstance(StringProvider::class.java)
            iconProvider = getInstance(ContentIconProvider::class.java)
        }
    }

    override fun map(from: FavoriteBean): FavoriteWidgetDto {
        // entityType passes through only when it is one of the listed values, and anything else,
        // for example "course", becomes an empty string. imageWide reuses image,
        // isDirectSubordinate comes from the bean's method, and createdAt becomes
        // addedToFavoritesAt. A null video, or a missing hd or sd half, is replaced by
        // ApiFile(null, 0L).
        return FavoriteWidgetDto(
            entityId = from.entityId,
            entityType = when (from.entityType) {
                "learning_program" -> "learning_program"
                "info" -> "info"
                "task" -> "task"
                "team" -> "team"
                "test" -> "test"
                "event" -> "event"
                "discover" -> "discover"
                "interview" -> "interview"
                "shop_product" -> "shop_product"
                "info_category" -> "info_category"
                "competency_test" -> "competency_test"
                else -> ""
            },
            moduleId = from.moduleId,
            moduleName = from.moduleName,
            categoryId = from.categoryId,
            chiefEmail = from.chiefEmail,
            chiefName = from.chiefName,
            image = from.image,
            imageWide = from.image,
            isDirectSubordinate = from.isDirectSubordinate(),
            name = from.name,
            price = from.price,
            startDate = from.startDate,
            subcategoryId = from.subcategoryId,
            type = from.type,
            video = Video(hd = from.video?.hd ?: ApiFile(null, 0L), sd = from.video?.sd ?: ApiFile(null, 0L)),
            addedToFavoritesAt = from.createdAt
        )
    }
}
