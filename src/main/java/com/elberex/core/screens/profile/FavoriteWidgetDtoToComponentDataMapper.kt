/*
 * Turns a favorite's widget DTO into the component list the favorites UI renders, choosing an
 * icon, image handling and a fallback description by entity type. map calls getIcon once and calls
 * getDescription for both the module and info components. Both helpers read providers pulled from
 * the application assembly at construction.
 */
package com.elberex.core.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.ImageStyleComponent
import com.elberex.core.data.ImageWideErrorResourceComponent
import com.elberex.core.data.InfoComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.providers.StringProvider
import com.elberex.core.providers.UserIconProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.view.results_widget.FavoriteWidgetDto

class FavoriteWidgetDtoToComponentDataMapper : Mapper<FavoriteWidgetDto, ComponentData> {

    private val moduleDescriptionProvider: ModuleDescriptionProvider
    private val stringProvider: StringProvider
    private val iconProvider: ContentIconProvider
    private val userIconProvider: UserIconProvider

    /**
     * Entity types in this list get no wide image component, so for them the icon reaches the UI
     * only through ImageErrorComponent.
     */
    private val placeholderTypes =
        arrayListOf(
            FavoriteWidgetDto.TYPE_COMPETENCY,
            FavoriteWidgetDto.TYPE_TEST,
            FavoriteWidgetDto.TYPE_INTERVIEW,
            FavoriteWidgetDto.TYPE_TASK,
            FavoriteWidgetDto.TYPE_EVENT
        )


    /**
     * Providers are resolved from the application's assembly, so BaseApp must be set up before
     * this mapper is constructed.
     */
    init {
        BaseApp.getApplication().assembly.apply {
            moduleDescriptionProvider = getInstance(ModuleDescriptionProvider::class.java)
            stringProvider = getInstance(StringProvider::class.java)
            iconProvider = getInstance(ContentIconProvider::class.java)
            userIconProvider = getInstance(UserIconProvider::class.java)
        }
    }

    /**
     * A missing name becomes an empty description, and team entries get image style 1 while every
     * other type gets style 2. The parent id component is built only when categoryId is non-null.
     * A null moduleName falls back to getDescription for both ModuleComponent and InfoComponent.
     */
    override fun map(from: FavoriteWidgetDto): ComponentData {
        return ComponentData {
            +DescriptionComponent(from.name ?: "")
            val icon = getIcon(from)
            // For other types the wide image falls back to image when imageWide is null, with the
            // icon as its error resource.
            if (!placeholderTypes.contains(from.entityType)) {
                +ImageWideErrorResourceComponent(from.imageWide ?: from.image, icon)
            }
            +ImageStyleComponent(if (from.entityType == FavoriteWidgetDto.TYPE_TEAM) 1 else 2)
            +ImageErrorComponent(icon)
            +IdComponent(from.entityId)
            +ModuleComponent(from.moduleId, from.moduleName ?: getDescription(from))
            +from.categoryId?.let(::ParentIdComponent)
            +TypeStringComponent(from.entityType)
            +ShowFavoriteComponent
            +IsFavoriteComponent
            +InfoComponent(from.moduleName ?: getDescription(from))
        }
    }

    /**
     * Maps the entity type to a key for the secondary icon. Competency reuses the tests key, and
     * any unlisted type sends an empty key.
     */
    private fun getIcon(from: FavoriteWidgetDto): Int {
        return iconProvider.getIconSecondary(
            when (from.entityType) {
                FavoriteWidgetDto.TYPE_LEARNING_PROGRAM -> "learning_programs"
                FavoriteWidgetDto.TYPE_TASK -> "task"
                // Team returns the user circle stub directly and skips the content icon provider.
                FavoriteWidgetDto.TYPE_TEAM -> return userIconProvider.userCircleStub
                FavoriteWidgetDto.TYPE_TEST -> "tests"
                FavoriteWidgetDto.TYPE_EVENT -> "events"
                FavoriteWidgetDto.TYPE_INTERVIEW -> "interviews"
                FavoriteWidgetDto.TYPE_COMPETENCY -> "tests"
                else -> ""
            }
        )
    }

    /**
     * Builds the subtitle. Most types use the title of a module description looked up by key, and
     * a missing description or an unknown type yields an empty string.
     */
    private fun getDescription(from: FavoriteWidgetDto): String {
        return when (from.entityType) {
            FavoriteWidgetDto.TYPE_LEARNING_PROGRAM -> moduleDescriptionProvider.getModuleDescription("learning_programs")?.title
            FavoriteWidgetDto.TYPE_INFO_MATERIAL -> moduleDescriptionProvider.getModuleDescription("infos")?.title
            FavoriteWidgetDto.TYPE_TASK -> moduleDescriptionProvider.getModuleDescription("tasks")?.title
            FavoriteWidgetDto.TYPE_TEAM -> moduleDescriptionProvider.getModuleDescription("team")?.title
            FavoriteWidgetDto.TYPE_TEST -> moduleDescriptionProvider.getModuleDescription("evaluations")?.title
            // A positive startDate is shown as date and hour, while a null or 0 value falls back
            // to the events module title.
            FavoriteWidgetDto.TYPE_EVENT -> {
                (from.startDate?.takeIf { it > 0 }?.let {
                    stringProvider.getDateAndHourString(from.startDate)
                } ?: moduleDescriptionProvider.getModuleDescription("events")?.title)
            }
            FavoriteWidgetDto.TYPE_DISCOVER -> moduleDescriptionProvider.getModuleDescription("discovers")?.title
            FavoriteWidgetDto.TYPE_INTERVIEW -> moduleDescriptionProvider.getModuleDescription("evaluations")?.title
            // The price is converted with toInt, a null price counts as 0, and the result goes
            // through getPointNumberText.
            FavoriteWidgetDto.TYPE_SHOP_PRODUCT -> {
                stringProvider.getPointNumberText(from.price?.toInt() ?: 0)

            }
            FavoriteWidgetDto.TYPE_INFO_CATEGORY -> moduleDescriptionProvider.getModuleDescription("infos")?.title
            FavoriteWidgetDto.TYPE_COMPETENCY -> moduleDescriptionProvider.getModuleDescription("evaluations")?.title
            else -> null
        } ?: ""
    }
}
