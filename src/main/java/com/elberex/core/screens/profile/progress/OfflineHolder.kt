package com.elberex.core.screens.profile.progress

import android.view.View
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The dashboard is the one kept from the last time; the button tries the server again.
 */
class OfflineHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        // This reloads from the server. If that succeeds, the offline widget is no longer in the
        // list.
        view.findViewById<View>(R.id.button).setOnClickListener { presenter.refresh() }
    }

    /**
     * Nothing to bind; the layout is fixed.
     */
    override fun refreshState(actualData: Widget) = Unit
}
