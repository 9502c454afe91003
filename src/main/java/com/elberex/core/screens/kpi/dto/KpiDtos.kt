package com.elberex.core.screens.kpi.dto

import com.elberex.core.view.results_widget.WidgetData

/** One KPI: its name, the amount reached and the plan. */
class KpiInfoDto(val name: String?, val amount: Double, val plan: Double, val totalAmount: Double) : WidgetData

/** A KPI widget that has only a text to show. */
class KpiInformation(val infoString: String?) : WidgetData
