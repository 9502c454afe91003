/*
 * Builds a title element tied to dsl_title. Build copies the text into the produced view and
 * silently skips this when that view isn't a TextView.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R

class TitleTextViewDsl(
    val text: String?
) : InflatableViewDsl(R.layout.dsl_title) {
    override fun build(parent: ViewGroup): View {
        return super.build(parent).also {
            (it as? TextView)?.let { txt ->
                txt.text = text
            }
        }
    }
}
