/*
 * Builds a plain text element from dsl_text, setting its text during build and an optional line
 * cap in applyAttrs.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R

class TextViewDsl(
    private val textString: String?,
    var maxLines: Int = -1,
) : InflatableViewDsl(R.layout.dsl_text) {

    override fun build(parent: ViewGroup): View {
        return super.build(parent).also {
            (it as? TextView)?.let { txt ->
                txt.text = textString
            }
        }
    }

    override fun applyAttrs(view: View) {
        super.applyAttrs(view)
        // The default of -1, or any value of 0 or below, keeps the layout's own maxLines. For
        // example, 3 limits the TextView to three lines.
        if (this.maxLines > 0) {
            view as TextView
            view.maxLines = this.maxLines
        }
    }


}
