/*
 * Binds a title row. It looks up the title and subtitle text views once and fills them from the
 * TitleComponent and DescriptionComponent of the item's data.
 */
package com.elberex.authorization.screens.verification

import android.view.View
import android.widget.TextView

import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder

class TitleHolder(view: View) : ComponentHolder(view) {

    private val title by lazy {
        view.findViewById<TextView>(R.id.title)
    }

    private val subtitle by lazy {
        view.findViewById<TextView>(R.id.subtitle)
    }

    /**
     * A missing component or null text leaves that view's current text unchanged, so a reused
     * holder keeps whatever it showed before.
     */
    override fun refreshState(actualData: ComponentData) {
        actualData[TitleComponent::class.java]?.title?.let { title?.text = it }
        actualData[DescriptionComponent::class.java]?.description?.let {
            subtitle?.text = it
        }
    }

}
