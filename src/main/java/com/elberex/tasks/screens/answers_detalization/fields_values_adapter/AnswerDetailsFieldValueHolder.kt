package com.elberex.tasks.screens.answers_detalization.fields_values_adapter

import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.tasks.R

/**
 * Binds a caption and description, offering an expand control when the description does not fit.
 */
class AnswerDetailsFieldValueHolder(itemView: View): ComponentHolder(itemView) {

    private val title = itemView.findViewById<TextView>(R.id.title_caption)
    internal val description = itemView.findViewById<TextView>(R.id.title)
    internal val openFullPanel = itemView.findViewById<TextView>(R.id.open_full_panel)
    // The line limit the layout gives, put back on each bind after an expand lifted it.
    private val collapsedMaxLines = description.maxLines


    override fun refreshState(actualData: ComponentData) {
        title.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
        val descriptionText = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        description.text = descriptionText
        description.maxLines = collapsedMaxLines
        // Show the "open full" control only when the laid-out text was truncated
        description.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // Removed first so the check runs once per bind, not on every later layout pass.
                description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layout = description.layout
                // A shorter laid-out text than the bound text means the view truncated it; a null
                // description compares as empty.
                if (layout.text.toString() != descriptionText.orEmpty()) {
                    openFullPanel.visibility = View.VISIBLE
                    // Expanding lifts the line limit and hides the control until the next bind.
                    openFullPanel.setOnClickListener {
                        openFullPanel.visibility = View.GONE
                        description.maxLines = Int.MAX_VALUE
                    }
                } else {
                    // Reset explicitly because a recycled view may still show the control from a
                    // previous item.
                    openFullPanel.visibility = View.GONE
                }
            }
        })
    }

}
