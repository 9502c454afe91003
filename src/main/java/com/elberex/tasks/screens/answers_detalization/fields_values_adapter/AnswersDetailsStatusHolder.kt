/*
 * Shows an answer's check status as a localized label and a matching indicator state, plus a
 * title. All three values come from the data map of one ComponentData.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.string
import com.elberex.core.view.IndicatorComponentView
import com.elberex.tasks.R

class AnswersDetailsStatusHolder(itemView: View): ComponentHolder(itemView) {

    private val status = itemView.findViewById<TextView>(R.id.title)
    private val indicator = itemView.findViewById<IndicatorComponentView>(R.id.indicator)
    private val title = itemView.findViewById<TextView>(R.id.title_caption)

    override fun refreshState(actualData: ComponentData) {
        // Maps the IndicatorComponent status string to a string resource; any other value, or a
        // missing component, leaves the label empty.
        status.text = when ((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status) {
            "checking" -> itemView.context.string(R.string.common_under_check_text)
            "completed" -> itemView.context.string(R.string.common_done_status_text)
            "failed" -> itemView.context.string(R.string.common_not_done_status_text)
            else -> ""
        }
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // The same status picks the indicator state, so both when blocks must list the same
        // strings. An unknown or null status falls back to COMPLETED, which shows an empty label
        // beside a completed indicator.
        indicator.setStatus(when ((actualData.data[IndicatorComponent::class.java] as? IndicatorComponent)?.status) {
            "checking" -> IndicatorComponentView.Status.CHECKING
            "completed" -> IndicatorComponentView.Status.COMPLETED
            "failed" -> IndicatorComponentView.Status.FAILED
            else -> IndicatorComponentView.Status.COMPLETED
        })
    }

}
