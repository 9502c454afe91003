package com.elberex.core.screens.profile.dataMyTeam

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * When an employee was last active, as the server words it in the title.
 */
class LastActivityHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    override fun refreshState(actualData: Widget) {
        // A null title clears the text.
        itemView.findViewById<TextView>(R.id.title).text = actualData.title
    }
}
