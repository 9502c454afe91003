/*
 * Binds a dashboard widget whose data is a ContinueData to a row with a title, a line of name and
 * percent, and a button. The button passes the continueData key, the material id and the data
 * itself to the presenter's onWidgetClick.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.continueData
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The material to go on with; its button opens it.
 */
class ContinueHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        // The listener reads actualData only when tapped, so it acts on the widget bound last. If
        // that widget's data is not a ContinueData, the tap does nothing.
        view.findViewById<View>(R.id.button).setOnClickListener {
            (actualData.data as? ContinueData)?.let { presenter.onWidgetClick(continueData, it.id, it) }
        }
    }

    override fun refreshState(actualData: Widget) {
        val data = actualData.data as? ContinueData
        itemView.findViewById<TextView>(R.id.title).text = actualData.title
        // For example, a name "Safety" at 40 gives "Safety · 40%". Without a ContinueData the
        // description is set to null and shows empty.
        itemView.findViewById<TextView>(R.id.description).text = data?.let { "${it.name} · ${it.percent}%" }
    }
}
