/*
 * Binds one learning-program item onto a MaterialComponentView and forwards taps to the presenter.
 * refreshState turns the item's flags and status code into status badges, a progress line, meta
 * components and an image choice. It then hands them to the view as a course-type MaterialDataDs.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.View
import com.elberex.core.data.StatusMaterial
import com.elberex.core.R
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsFeminitiveComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.MaterialComponent
import com.elberex.core.data.MaterialDataDs
import com.elberex.core.data.MaterialDataTypeDs
import com.elberex.core.data.MaterialProgress
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialComponentView
import com.elberex.core.view.results_widget.LearningProgramItem
import com.elberex.core.view.results_widget.learningProgram
import com.elberex.screens.android.screen.list.ScreenViewHolder

class LearningProgramItemHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<LearningProgramItem, BaseProfileMainPresenter<*, *, *, *, *>>(
    view,
    presenter
) {
    override fun refreshState(actualData: LearningProgramItem) {
        // An item with id -1 is not drawn at all, and the view is left as it was.
        if (actualData.id != -1) {
            val statuses = arrayListOf<StatusMaterial>()
            // NEW comes first, followed by at most one status from the code below. A code that
            // matches none of the five constants adds no status.
            if (actualData.isNewSet) statuses.add(StatusMaterial.NEW)
            when (actualData.status) {
                LearningProgramItem.STATUS_COMPLETED -> statuses.add(StatusMaterial.SUCCESS)
                LearningProgramItem.STATUS_APPOINTED -> statuses.add(StatusMaterial.ASSIGNED)
                LearningProgramItem.STATUS_IN_PROGRESS -> statuses.add(StatusMaterial.IN_PROGRESS)
                LearningProgramItem.STATUS_FAILURE -> statuses.add(StatusMaterial.FAILURE)
                LearningProgramItem.STATUS_CHECKING -> statuses.add(StatusMaterial.ON_CHECKING)
            }

            val list = arrayListOf<String>()
            // A zero percent is hidden unless the item failed, so a failed item with percent 0
            // still shows "0%".
            if (actualData.percent > 0 || statuses.contains(StatusMaterial.FAILURE)) {
                list.add("${actualData.percent}%")
            }
            // The points text uses maxPoints as the plural count and fills in points and
            // maxPoints. With percent 70, points 7 and maxPoints 10, the line reads "70%", a
            // separator " · ", and then that points text.
            if (actualData.maxPoints > 0) {
                list.add(
                    quantityString(
                        itemView.context,
                        R.plurals.common_d_from_d_points_text,
                        actualData.maxPoints,
                        arrayOf(
                            actualData.points,
                            actualData.maxPoints
                        )
                    )
                )
            }

            val components = mutableListOf<MaterialComponent>()
            if (actualData.isRequiredSet) {
                components.add(IsNecessarilyComponent)
            }
            if (actualData.isRatingSet) {
                components.add(InRatingComponent)
            }
            // The required and rating markers are added only when their flags are set, while
            // IsFeminitiveComponent is appended on every bind.
            components.add(IsFeminitiveComponent)

            // Progress is passed as the percent out of 100, and the description is always empty.
            itemView.findViewById<MaterialComponentView>(R.id.material_view).setMaterial(
                MaterialDataDs(
                    name = actualData.name,
                    description = "",
                    progressDescription = list.joinToString(
                        prefix = "",
                        separator = " · ",
                        postfix = ""
                    ),
                    status = statuses,
                    points = actualData.points,
                    maxPoints = actualData.maxPoints,
                    dataType = MaterialDataTypeDs.COURSE,
                    materialProgress = MaterialProgress(
                        actualData.percent,
                        100
                    ),
                    metaComponents = components
                )
            )
            itemView.findViewById<MaterialComponentView>(R.id.material_view)
                .setPlaceholderWide(R.drawable.ic_stub_wide_material_component)
            // The wide image is used only when it exists and reports some size. Otherwise the
            // regular image is set, with false as its second argument.
            if (actualData.imageWide != null && actualData.imageWide?.hasAnySize() == true) {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setWideImage(
                        actualData.imageWide
                    )
            } else {
                itemView.findViewById<MaterialComponentView>(R.id.material_view)
                    .setImage(actualData.image, false)
            }
        }
    }

    init {
        // The listener reads actualData when the tap happens, not when the listener is set. It
        // sends learningProgram, the item id and the item itself to the presenter.
        itemView.setOnClickListener {
            presenter.onWidgetClick(
                learningProgram,
                actualData.id,
                actualData
            )
        }
    }
}
