/*
 * Hosts the learning-program widget group. setItems passes the learningPrograms array of the
 * incoming data to a LearningProgramAdapter, and that adapter's data setter redraws the rows. Taps
 * on the group widget itself do nothing.
 */
package com.elberex.core.screens.profile.progress.learning_program

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.LearningProgramData

class LearningProgramHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<LearningProgramAdapter, LearningProgramData>(view, presenter) {

    override fun setItems(items: LearningProgramData) {
        adapter.data = items.learningPrograms
    }

    override fun createAdapter(): LearningProgramAdapter = LearningProgramAdapter(
        presenter
    )

    init {
        // Removes every compound drawable from the group title once, at construction.
        itemView.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
    }

    override fun onWidgetClick() {}
}
