/*
 * Binds a component's title and description into two text views. The description is passed through
 * toHtml first. The same text and its view are then handed to a DeepLinkHandler, which is resolved
 * from the application's assembly once when the holder is built.
 */
package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.widget.TextView

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.tasks.R

class AnswerDetailsFieldHolder(itemView: View): ComponentHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title_caption)
    private val description = itemView.findViewById<TextView>(R.id.title)

    /**
     * Resolved in the constructor, so the application's assembly must already be set up before any
     * holder of this type is created.
     */
    private val deepLinkHandler: DeepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        // A missing DescriptionComponent or null description becomes an empty string, so the
        // handler always gets non-null text and a reused row loses its old text.
        val descriptionText: CharSequence = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.toHtml() ?: ""
        description.text = descriptionText
        deepLinkHandler.handle(description, descriptionText)
    }

}
