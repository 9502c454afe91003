/*
 * Group widget of courses in progress: rows show the course name, its percent and its image. A row
 * tap sends the training key with the course id, and a title tap sends the key alone.
 */
package com.elberex.core.screens.profile.progress.learn

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.WidgetItemsAdapter
import com.elberex.core.view.results_widget.TrainingData
import com.elberex.core.view.results_widget.WidgetMaterial
import com.elberex.core.view.results_widget.training

/**
 * The courses in progress; a row opens its course, the title the courses.
 */
class CourseHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<WidgetItemsAdapter<WidgetMaterial>, TrainingData>(view, presenter) {

    /**
     * A course at 75 gets the description "75%". That description is never empty, so the
     * description line always shows.
     */
    override fun createAdapter() = WidgetItemsAdapter<WidgetMaterial>(presenter, { WidgetItemsAdapter.Row(it.name, "${it.percent}%", it.image) }, { presenter.onWidgetClick(training, it.id, null) })

    override fun setItems(items: TrainingData) {
        // Replaces the rows with the widget's trainings.
        adapter.items = items.trainings
    }

    override fun onWidgetClick() = presenter.onWidgetClick(training, null, null)
}
