/*
 * Builds a time label tied to dsl_time. Build writes textString into the view only if it is a
 * TextView and otherwise leaves it unchanged.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R

class TimeViewDsl(
    private val textString: String?
) : InflatableViewDsl(R.layout.dsl_time) {
    override fun build(parent: ViewGroup): View {
        return super.build(parent).also {
            (it as? TextView)?.let { txt ->
                txt.text = textString
            }
        }
    }
}
