/*
 * Binds a KPI widget: its title, then either the server's info text or one line per KPI. A tap
 * anywhere reports the kpi widget type to the presenter with no id or argument.
 */
package com.elberex.core.screens.kpi.widget

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.kpi.dto.KpiInfoDto
import com.elberex.core.screens.kpi.dto.KpiInformation
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.kpi
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The user's KPIs, each as "name: amount of plan", or the server's text; a tap opens them.
 */
class KpiWidgetHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        view.setOnClickListener { presenter.onWidgetClick(kpi, null, null) }
    }

    override fun refreshState(actualData: Widget) {
        itemView.findViewById<TextView>(R.id.title).text = actualData.title
        val data = actualData.data
        // Data may be a list, where only KpiInfoDto items count, or a single KpiInfoDto; anything
        // else gives an empty list.
        val kpis = (data as? List<*>)?.filterIsInstance<KpiInfoDto>() ?: listOfNotNull(data as? KpiInfoDto)
        // Info text takes precedence over KPI lines; e.g. a KPI named Sales with amount 5.0 and
        // plan 10.0 shows "Sales: 5.0 / 10.0".
        itemView.findViewById<TextView>(R.id.description).text =
            (data as? KpiInformation)?.infoString ?: kpis.joinToString("\n") { "${it.name}: ${it.amount} / ${it.plan}" }
    }
}
