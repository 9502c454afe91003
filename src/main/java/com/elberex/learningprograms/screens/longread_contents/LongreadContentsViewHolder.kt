/*
 * Binds one row of a longread contents list from its ComponentData. The data sets the title text,
 * a marker for the current section, a read indicator, and a disabled title for locked rows. A
 * click on the row passes the holder's actualData to the listener.
 */
package com.elberex.learningprograms.screens.longread_contents

import android.view.View
import android.widget.TextView
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsLockComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.WasReadComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.gone
import com.elberex.core.view.SuccessIndicatorComponentView
import com.elberex.core.visible
import com.elberex.learning_programs.R

class LongreadContentsViewHolder(view: View, val listener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val currentSection = itemView.findViewById<View>(R.id.current_section)
    private val title = itemView.findViewById<TextView>(R.id.title)
    private val wasRead = itemView.findViewById<SuccessIndicatorComponentView>(R.id.was_read)

    init {
        wasRead.setSuccessGlobal()

        // actualData is read when the click happens, not when the holder is built, so the listener
        // gets the data bound most recently.
        itemView.setOnClickListener {
            listener.onComponentClick(actualData)
        }
    }

    override fun refreshState(actualData: ComponentData) {
        // When there is no TitleComponent, or its title is null, the text is left as it was, so a
        // reused row keeps its previous title.
        actualData[TitleComponent::class.java]?.let { titleComponent ->
            titleComponent.title?.let { title.text = it }
        }

        actualData[IsSelectedComponent::class.java]?.let { _ ->
            currentSection.visible()
        } ?: currentSection.gone()

        actualData[WasReadComponent::class.java]?.let { _ ->
            wasRead.visible()
        } ?: wasRead.gone()

        // Only the title's enabled state marks a locked row; the click listener still fires for
        // it.
        actualData[IsLockComponent::class.java]?.let { _ ->
            title.isEnabled = false
        } ?: run {
            title.isEnabled = true
        }
    }

}
