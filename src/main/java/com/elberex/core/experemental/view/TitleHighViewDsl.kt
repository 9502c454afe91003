/*
 * Builds a tall title text element from dsl_title_text_high, setting its text during build and a
 * positive maxLines in applyAttrs.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R

class TitleHighViewDsl(
    val text: String?,
    var maxLines: Int = -1
) : InflatableViewDsl(R.layout.dsl_title_text_high) {
    override fun build(parent: ViewGroup): View {
        return super.build(parent).also {
            (it as? TextView)?.let { txt ->
                txt.text = text
            }
        }
    }
    override fun applyAttrs(view: View) {
        super.applyAttrs(view)
        // Values of zero or below, including the -1 default, leave the layout's line limit as it
        // is.
        if (this.maxLines > 0) {
            view as TextView
            view.maxLines = this.maxLines
        }
    }
}
