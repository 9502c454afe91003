package com.elberex.core.data

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.PdfSettingsBean

/**
 * The row's position in its adapter, put in by the adapter on bind.
 */
data class AdapterPositionComponent(val position: Int)

data class ApiFileComponent(val file: ApiFile?)

/**
 * The average mark text, whether it is shown as marked (enough marks), and whether the user has
 * rated it.
 */
data class AverageScoreComponent(val scoreText: String?, val isScoreMarked: Boolean, val hasUserFeedback: Boolean)

data class BackgroundComponent(val color: Int)

data class ButtonComponent(val text: String)

data class CategoryComponent(val category: String)

/**
 * Marks a row that reacts to clicks.
 */
class ClickableComponent {
    /**
     * Every instance equals every other, so rows that differ only in which instance they hold
     * still compare equal.
     */
    override fun equals(other: Any?): Boolean = other is ClickableComponent

    override fun hashCode(): Int = javaClass.hashCode()
}

data class ColorComponent(@ColorRes val color: Int)

data class CommentComponent(val comment: String?)

data class DayTimestampComponent(val timeMs: Long)

data class DescriptionComponent(val description: String)

/**
 * The download status as the stored download names it ("none" when there is none).
 */
data class DownloadStatusStringComponent(val status: String)

data class IdComponent(val id: Int)

data class ImageErrorComponent(@DrawableRes val drawableRes: Int)

/**
 * The image style: 1 circle, 2 round, 3 square.
 */
data class ImageStyleComponent(val type: Int)

/**
 * An answer's status as the server names it ("checking", "completed", "failed").
 */
data class IndicatorComponent(val status: String?)

data class IsFileComponent(val size: Long)

data class IsNewCountComponent(val count: Int)

/**
 * Equality follows the item's own equals.
 */
data class ItemComponent(val item: Any)

data class LikeComponent(val liked: Int, val likes: Int)

data class LinkComponent(val url: String)

data class LinkUseTokenComponent(val url: String, val useIntegrationToken: Int?)

/**
 * Nested rows compare by their components, so their adapter positions are left out.
 */
data class ListComponent(val items: List<ComponentData>)

/**
 * Sides not given default to 0 px.
 */
data class MarginComponent(val leftPx: Int = 0, val topPx: Int = 0, val rightPx: Int = 0, val bottomPx: Int = 0)

data class ModuleComponent(val moduleId: Int, val moduleName: String)

data class OrderComponent(val order: Int)

data class PaddingComponent(val leftPx: Int = 0, val topPx: Int = 0, val rightPx: Int = 0, val bottomPx: Int = 0)

data class ParentIdComponent(val id: Int)

data class PdfSettingsComponent(val settings: PdfSettingsBean?)

/**
 * Done count out of max; counts come as Int or Float.
 */
data class ProgressComponent(val count: Float, val max: Float) {
    /**
     * Float holds integers exactly only up to 16777216, so 16777217 becomes 16777216.
     */
    constructor(count: Number, max: Number) : this(count.toFloat(), max.toFloat())
}

/**
 * The row's statuses in order; nulls given are left out.
 */
class StatusComponent(statusMaterials: List<StatusMaterial?>) {
    /**
     * Takes only non-null statuses; the list constructor is the one that drops nulls.
     */
    constructor(vararg statusMaterials: StatusMaterial) : this(statusMaterials.asList())

    /**
     * Filtered once here, and equals and hashCode see only this list, so (a, null) equals (a).
     */
    val statusMaterials: List<StatusMaterial> = statusMaterials.filterNotNull()

    override fun equals(other: Any?): Boolean = other is StatusComponent && other.statusMaterials == statusMaterials

    override fun hashCode(): Int = statusMaterials.hashCode()
}

data class StringComponent(val string: String)

data class StringDateComponent(val date: String)

data class TagComponent(val tag: String)

/**
 * A time in seconds (or a day number for day headers).
 */
data class TimestampComponent(val time: Long)

data class TitleComponent(val title: String)

data class TypeIdComponent(val typeId: Int)

data class TypeStringComponent(val type: String)

/**
 * What the user typed into the row's field; the field writes it back as it changes.
 */
data class UserInputComponent(var input: String?)

data class UuidComponent(val uuid: String)

data class ViewsComponent(val viewed: Int, val views: Int)
