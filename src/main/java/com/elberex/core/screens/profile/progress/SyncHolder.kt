/*
 * Shows a row telling that progress is waiting to be sent. Its button calls the presenter's
 * refresh, and its title comes from the widget.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * Progress not sent yet; the button loads the dashboard again, which sends it.
 */
class SyncHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        view.findViewById<View>(R.id.button).setOnClickListener { presenter.refresh() }
    }

    override fun refreshState(actualData: Widget) {
        // A null title keeps the layout's own text rather than clearing it.
        actualData.title?.let { itemView.findViewById<TextView>(R.id.title).text = it }
    }
}
