/*
 * Shows a component's title and description as plain text in two views, with no HTML conversion or
 * link handling.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

class AnswerDetailsHolder(itemView: View): ComponentHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title_caption)
    private val description = itemView.findViewById<TextView>(R.id.title)

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // Either component may be absent from the map; the as? cast then gives null and the view
        // is set empty, so a recycled row keeps no old text.
        val descriptionText = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        description.text = descriptionText
    }

}
