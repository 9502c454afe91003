/*
 * Hosts the month-focus widget group. setItems assigns the incoming WidgetList to a
 * MonthFocusAdapter, and that adapter's setter redraws all rows. The title's compound drawables
 * are removed once at construction, and taps on the group widget itself are ignored.
 */
package com.elberex.core.screens.profile.progress.month_focus

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusAdapter
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.view.results_widget.MonthFocus
import com.elberex.core.view.results_widget.WidgetList

class MonthFocusHolder(
    private val moduleDescriptionProvider: ModuleDescriptionProvider,
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : WidgetGroupHolder<MonthFocusAdapter, WidgetList<MonthFocus>>(view, presenter) {

    init {
        itemView.findViewById<TextView>(R.id.title).setCompoundDrawables(null, null, null, null)
    }

    override fun setItems(items: WidgetList<MonthFocus>) {
        // The list is replaced as a whole, and each row later gets its 1-based position from the
        // adapter.
        adapter.items = items
    }

    override fun createAdapter(): MonthFocusAdapter = MonthFocusAdapter(
        presenter = presenter
    )

    override fun onWidgetClick() {}
}
