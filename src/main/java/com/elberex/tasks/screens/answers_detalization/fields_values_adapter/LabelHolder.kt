/*
 * Binds only a TitleComponent's title into a single text view for a label row.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

class LabelHolder(itemView: View): ComponentHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.text)

    override fun refreshState(actualData: ComponentData) {
        // A missing TitleComponent sets null, which clears any text left from a previous bind.
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
    }

}
