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
     * These types show only the icon placeholder, with no image component.
     */
    private val placeholderTypes =
        arrayListOf("competency_test", "test", "interview", "task", "event")


    init {
        BaseApp.getApplication().assembly.apply {
            moduleDescriptionProvider = getInstance(ModuleDescriptionProvider::class.java)
            stringProvider = getInstance(StringProvider::class.java)
            iconProvider = getInstance(ContentIconProvider::class.java)
            userIconProvider = getInstance(UserIconProvider::class.java)
        }
    }

    override fun map(from: FavoriteWidgetDto): ComponentData {
        return ComponentData {
            +DescriptionComponent(from.name ?: "")
            val icon = getIcon(from)
            if (!placeholderTypes.contains(from.entityType)) {
                +ImageWideErrorResourceComponent(from.imageWide ?: from.image, icon)
            }
            +ImageStyleComponent(if (from.entityType == "team") 1 else 2)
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

    private fun getIcon(from: FavoriteWidgetDto): Int {
        // Type names here are the plural module keys, except task; team returns the user stub
        // directly and skips the content icon lookup.
        return iconProvider.getIconSecondary(
            when (from.entityType) {
                "learning_program" -> "learning_programs"
                "task" -> "task"
                "team" -> return userIconProvider.userCircleStub
                "test" -> "tests"
                "event" -> "events"
                "interview" -> "interviews"
                "competency_test" -> "tests"
                else -> ""
            }
        )
    }

    /**
     * Never returns null: an unknown type or missing module description gives an empty string.
     */
    private fun getDescription(from: FavoriteWidgetDto): String {
        return when (from.entityType) {
            "learning_program" -> moduleDescriptionProvider.getModuleDescription("learning_programs")?.title
            "info" -> moduleDescriptionProvider.getModuleDescription("infos")?.title
            "task" -> moduleDescriptionProvider.getModuleDescription("tasks")?.title
            "team" -> moduleDescriptionProvider.getModuleDescription("team")?.title
            "test" -> moduleDescriptionProvider.getModuleDescription("evaluations")?.title
            "event" -> {
                (from.startDate?.takeIf { it > 0 }?.let {
                    stringProvider.getDateAndHourString(from.startDate)
                } ?: moduleDescriptionProvider.getModuleDescription("events")?.title)
            }
            "discover" -> moduleDescriptionProvider.getModuleDescription("discovers")?.title
            "interview" -> moduleDescriptionProvider.getModuleDescription("evaluations")?.title
            "shop_product" -> {
                // A null price shows as 0 points; a fractional price is truncated by toInt.
                stringProvider.getPointNumberText(from.price?.toInt() ?: 0)

            }
            "info_category" -> moduleDescriptionProvider.getModuleDescription("infos")?.title
            "competency_test" -> moduleDescriptionProvider.getModuleDescription("evaluations")?.title
            else -> null
        } ?: ""
    }
}
