/*
 * Binds a MonthFocus model into a list row made of a MaterialComponentView and a likes icon, and
 * the row's content type is fixed at construction as one of the companion constants. refreshState
 * turns the model's flags into a status list and an activity-icon list, then picks a placeholder,
 * an image and a like icon according to that type. Clicks on the row and on the likes icon both go
 * to the presenter's onWidgetClick with an InfoPair. Only the likes click passes a callback that
 * rebinds this holder through refreshState; the row click passes an empty one.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.widget.ImageView

import com.elberex.core.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.data.MaterialVideoData
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.results_widget.MonthFocus
import com.elberex.core.view.results_widget.monthFocus
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * ViewHolder для месячной задачи.
 * @param type Тип контента.
 * @param view Корневой view holder`а.
 * @constructor Конструктор для [MonthFocusItemHolder], класса для работы с моделями типа [MonthFocus].
 */
class MonthFocusItemHolder(
    val type: Int,
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<MonthFocus, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * Класс-обертка, содержит данные о виджете и колбэк для обновления состояния.
     * @param entityType Значение типа материала.
     * @param actualData Модель данных типа [MonthFocus], описывающая месячную задачу.
     * @param refresh Колбэк для обновления состояния.
     */
    inner class InfoPair(
        entityType: String,
        var actualData: MonthFocus,
        val refresh: (MonthFocus) -> Unit
    ) : PairData(entityType)

    /**
     * These values are compared against type in refreshState and getTypeMaterialDataDs, and info
     * has no branch of its own in either when, so it falls to their else cases.
     */
    companion object {
        /**
         * Интервью, тип исходных данных виджета.
         */
        const val interview = 0

        /**
         * Открыть, тип исходных данных виджета.
         */
        const val discover = 1

        /**
         * Тест, тип исходных данных виджета.
         */
        const val test = 2

        /**
         * Занятие, тип исходных данных виджета.
         */
        const val training = 3

        /**
         * Сообщение, тип исходных данных виджета.
         */
        const val info = 4

        /**
         * Учебная программа, тип исходных данных виджета.
         */
        const val learningProgram = 5
    }

    /**
     * Resolved once per holder from the application assembly and used only to pick placeholders.
     */
    private val iconProvider: ContentIconProvider =
        BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    init {
        // actualData is read when the click happens, so the most recently bound model is sent, and
        // a null entityType is passed as an empty string.
        itemView.setOnClickListener {
            presenter.onWidgetClick(
                monthFocus,
                actualData.entityId,
                InfoPair(actualData.entityType ?: "", actualData) {}
            )
        }
        // The entity id is passed as null and the entity type is always MonthFocus.discover,
        // whatever this holder's type is, and the presenter can call the callback with a new model
        // to rebind the row.
        itemView.findViewById<ImageView>(R.id.likes_icon).setOnClickListener {
            presenter.onWidgetClick(
                monthFocus,
                null,
                InfoPair(MonthFocus.discover, actualData) { refreshState(it) }
            )
        }
    }

    override fun refreshState(actualData: MonthFocus) {
        // An entityId of -1 leaves every view exactly as it was last bound.
        if (actualData.entityId == -1) {
            return
        }
        // For info rows NEW depends on viewed == 0 and isNew is ignored, while other types use
        // isNew == 1; for example, a test row with isNew 1 and isCheckedSet true gets [NEW,
        // CHECKED], and an info row with viewed 1 that is checked gets only [CHECKED].
        val defMaterialStatus = if (type == info) {
            if (actualData.viewed == 0) StatusMaterial.NEW else null
        } else if (actualData.isNew == 1) {
            StatusMaterial.NEW
        } else {
            null
        }
        val statusList = mutableListOf<StatusMaterial>()
        defMaterialStatus?.let { statusList.add(it) }
        if (actualData.isCheckedSet) statusList.add(StatusMaterial.CHECKED)
        // The required icon is always added before the rating icon when both flags are set.
        val activityIconList: MutableList<Any> = mutableListOf()
        if (actualData.isRequiredSet) {
            activityIconList.add(IsNecessarilyComponent)
        }
        if (actualData.isRatingSet) {
            activityIconList.add(InRatingComponent)
        }
        // With a null name the material data is not set, but the placeholder, image and like icon
        // below are still updated.
        if (actualData.name != null) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setMaterial(
                    MaterialDataDs(
                        actualData.name,
                        "",
                        actualData.moduleName,
                        statusList,
                        0,
                        0,
                        getTypeMaterialDataDs(type),
                        null,
                        activityIconList,
                        MaterialVideoData(
                            quantityVideoViews = actualData.views,
                            quantityVideoLikes = actualData.likes
                        )
                    )
                )
        }
        // discover and info both reach the else branch and request the placeholder with an empty
        // key.
        when (type) {
            interview -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary("interviews"))
            }
            learningProgram -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary("learning_programs"))
            }
            test -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary("tests"))
            }
            training -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary("trainings"))
            }
            else -> {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setPlaceholder(iconProvider.getIconSecondary(""))
            }
        }
        // The discover type always shows the plain image and never checks imageWide.
        if (type == discover) {
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setWideImage(actualData.image)
        } else {
            // Test and interview rows get setImage(null, true) instead of a model image, while
            // other types prefer imageWide when hasAnySize returns true and otherwise fall back to
            // image.
            if (type == test || type == interview) {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setImage(null, true)
            } else if (actualData.imageWide?.hasAnySize() == true) {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setWideImage(actualData.imageWide)
            } else {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setWideImage(actualData.image)
            }
        }

        // Only liked == 1 gives the filled icon, and any other value, including 0, shows the
        // outline.
        if (actualData.liked == 1) {
            itemView.findViewById<ImageView>(R.id.likes_icon)
                .setImageResource(R.drawable.ic_like_white_filled)
        } else itemView.findViewById<ImageView>(R.id.likes_icon)
            .setImageResource(R.drawable.ic_like_white_outline)
    }

    fun initPosition(current: Int, all: Int) {}

    /**
     * Вернуть ассоциированное значение [MaterialDataTypeDs].
     */
    fun getTypeMaterialDataDs(type: Int): MaterialDataTypeDs = when (type) {
        // For example, training (3) maps to COURSE and discover (1) to VIDEO, while info (4) and
        // any unknown value map to OTHER.
        interview -> MaterialDataTypeDs.SURVEY
        test -> MaterialDataTypeDs.TESTS
        training -> MaterialDataTypeDs.COURSE
        learningProgram -> MaterialDataTypeDs.LEARNING_PROGRAM
        discover -> MaterialDataTypeDs.VIDEO
        else -> MaterialDataTypeDs.OTHER
    }
}
