package com.elberex.tasks.screens.process.adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.toMarkDown
import com.elberex.tasks.R

/**
 * Binds a task's description and shows its layout when there is an image with a size or the
 * markdown reports it is needed.
 */
class DescriptionHolder(view: View,
                        private val clickListener: OnComponentClickListener)
    : ComponentHolder(view) {
    //description text view
    private val description by lazy {
        itemView.findViewById<TextView>(R.id.taskDescription)
    }
    //description text layout
    private val infoLayout by lazy {
        itemView.findViewById<View>(R.id.taskDescriptionLayout)
    }

    init {
        // Reads actualData when clicked, not when the holder is created, so the click reports the
        // currently bound data.
        infoLayout.setOnClickListener(
                { clickListener.onComponentClick(actualData, "action_show_description") })
    }

    override fun refreshState(actualData: ComponentData) {
        // Hidden first, so a recycled holder shows the layout only when this item needs it.
        infoLayout.visibility = View.GONE
        //an image with a size always makes the description layout visible
        (actualData.data[ImageComponent::class.java] as? ImageComponent)
                ?.image?.takeIf { it.hasAnySize() }?.let {
                    infoLayout.visibility = View.VISIBLE
                }
        // A missing DescriptionComponent renders as an empty string, not null.
        val description = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
        this.description.toMarkDown(description)
        // A new listener is added on every refresh; removing it in its first callback keeps each
        // one to a single run.
        this.description.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                //this element will be called again
                this@DescriptionHolder.description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                //re-render once laid out; show the layout if the markdown reports it is needed
                this@DescriptionHolder.description.post {
                    val description = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
                    if (this@DescriptionHolder.description.toMarkDown(description)) {
                        infoLayout.visibility = View.VISIBLE
                    }
                }
            }
        })
    }
}
