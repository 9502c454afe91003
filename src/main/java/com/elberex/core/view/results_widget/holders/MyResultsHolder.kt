/*
 * Binds the results widget row: each refresh sets its title, and a tap anywhere on the row asks
 * the profile presenter to open the results.
 */
package com.elberex.core.view.results_widget.holders

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.results
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The results widget's title; a tap opens the results.
 */
class MyResultsHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        // The results widget carries no id, so both extra arguments are null.
        view.setOnClickListener { presenter.onWidgetClick(results, null, null) }
    }

    override fun refreshState(actualData: Widget) {
        itemView.findViewById<TextView>(R.id.title).text = actualData.title
    }
}
