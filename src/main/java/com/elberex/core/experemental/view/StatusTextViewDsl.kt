/*
 * Builds a status text element: build writes the stored text into the created view, and applyAttrs
 * caps the line count when maxLines is positive.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.view.StatusTextView

class StatusTextViewDsl(
    var text: String?,
    val maxLines: Int
) : InflatableViewDsl(R.layout.dsl_description) {

    override fun build(parent: ViewGroup): View {
        return super.build(parent).also {
            (it as? TextView)?.let { txt ->
                txt.text = text
            }
        }
    }

    override fun applyAttrs(view: View) {
        super.applyAttrs(view)
        if (maxLines > 0) {
            // This cast throws ClassCastException unless the built view is a StatusTextView. A
            // zero or negative maxLines skips it entirely.
            view as StatusTextView
            view.setMaxLines(maxLines)
        }
    }
}
