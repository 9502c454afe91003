/*
 * Inflates the date layout and shows textString when its root is a TextView; any other root is
 * returned without text.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R

class DateViewDsl(private val textString: String?) : InflatableViewDsl(R.layout.dsl_date) {

    override fun build(parent: ViewGroup): View {
        return super.build(parent).apply {
            (this as? TextView)?.text = textString
        }
    }

}
