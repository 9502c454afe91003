/*
 * Turns a month-focus response into one ComponentData per item for the details list, building each
 * entry from the item's fields in a single pass. Every entry gets a title, click handling, a
 * status or new marker, a secondary icon chosen by entity type and an image. Progress appears only
 * for a nonzero percent, and like and view counters appear only for discover entities. The icon
 * provider is fetched once from the application assembly when the interactor is created and is
 * shared by all items.
 */
package com.elberex.core.screens.profile.progress.month_focus_details

import com.elberex.core.data.StatusMaterial
import com.elberex.core.data.api.Image
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.InRatingComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LikeComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.ViewsComponent
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.view.results_widget.MonthFocus
import com.elberex.core.view.results_widget.ResponseMonthFocus
import com.elberex.screens.types.base.interactor.Interactor

class MonthFocusDetailsInteractor: Interactor() {
    /**
     * Resolved from the application assembly at construction, so the assembly must be ready before
     * this interactor is created.
     */
    private val iconProvider: ContentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)

    /**
     * Walks response.items in order and returns a new list of the same length and order; an empty
     * items list yields an empty list.
     */
    fun getItems(response: ResponseMonthFocus): List<ComponentData> {
        val list = mutableListOf<ComponentData>()
        for (item in response.items) {
            val componentProgressData = ComponentData()
            // A null name becomes an empty title rather than skipping the item.
            componentProgressData.plusAssign(TitleComponent(item.name ?: ""))
            componentProgressData.plusAssign(ClickableComponent())

            // Progress is shown out of 100, so a percent of 45 fills 45 of 100, and zero adds no
            // progress component; only the next line depends on this check.
            if (item.percent != 0)
                componentProgressData.plusAssign(ProgressComponent(item.percent, 100f))

                // Required and rating markers are added whatever the percent.
                if (item.isRequired) {
                    componentProgressData.plusAssign(IsNecessarilyComponent)
                }
                if (item.isRating) {
                    componentProgressData.plusAssign(InRatingComponent)
                }

                // Info entities take their marker from viewed alone: a value of 0 marks the item
                // new, any other value shows the assigned status, and item.status is ignored.
                if(item.entityType == MonthFocus.info){
                    if (item.viewed == 0) {
                        componentProgressData.plusAssign(IsNewComponent)
                    } else {
                        componentProgressData.plusAssign(StatusComponent(StatusMaterial.ASSIGNED))
                    }
                } else {
                    // For all other types the new marker comes from isNew and can be added
                    // alongside a status component.
                    if (item.isNew) {
                        componentProgressData.plusAssign(IsNewComponent)
                    }
                    // Each known status maps to one StatusMaterial; an unrecognised status still
                    // adds a component, with NONE.
                    when (item.status) {
                        MonthFocus.STATUS_APPOINTED -> componentProgressData.plusAssign(
                            StatusComponent(
                                StatusMaterial.ASSIGNED
                            )
                        )
                        MonthFocus.STATUS_COMPLETED -> componentProgressData.plusAssign(
                            StatusComponent(
                                StatusMaterial.SUCCESS
                            )
                        )
                        MonthFocus.STATUS_IN_PROGRESS -> componentProgressData.plusAssign(
                            StatusComponent(
                                StatusMaterial.IN_PROGRESS
                            )
                        )
                        MonthFocus.STATUS_FAILURE -> componentProgressData.plusAssign(
                            StatusComponent(
                                StatusMaterial.FAILURE
                            )
                        )
                        MonthFocus.STATUS_CHECKING -> componentProgressData.plusAssign(
                            StatusComponent(
                                StatusMaterial.ON_CHECKING
                            )
                        )
                        else -> componentProgressData.plusAssign(StatusComponent(StatusMaterial.NONE))
                    }
                }

            // Four entity types map to their own icon keys; every other type asks the provider for
            // the empty key.
            when (item.entityType) {
                MonthFocus.learningProgram -> componentProgressData.plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("learning_programs")))
                MonthFocus.interview -> componentProgressData.plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("interviews")))
                MonthFocus.test -> componentProgressData.plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("tests")))
                MonthFocus.training -> componentProgressData.plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("trainings")))
                else -> componentProgressData.plusAssign(ImageErrorComponent(iconProvider.getIconSecondary("")))
            }

            // The wide image is used only when it reports some size; otherwise the regular image
            // is used, or a default Image when that is null too.
            componentProgressData.plusAssign(
                ImageComponent(
                    if (item.imageWide?.hasAnySize() == true) item.imageWide else item.image ?: Image()
                )
            )

            // For discover entities, viewed also feeds ViewsComponent together with the total
            // views.
            if (item.entityType == MonthFocus.discover) {
                componentProgressData.plusAssign(
                    LikeComponent(
                        item.liked,
                        item.likes
                    )
                )
                componentProgressData.plusAssign(
                    ViewsComponent(
                        item.viewed,
                        item.views
                    )
                )
            }
            list += componentProgressData
        }
        return list
    }
}
