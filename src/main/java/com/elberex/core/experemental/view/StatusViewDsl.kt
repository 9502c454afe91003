/*
 * Builds a status-styled text element from dsl_status. The text is written during build, and
 * applyAttrs then applies an optional line cap and a StatusMaterial status.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.StatusMaterial
import com.elberex.core.view.StatusTextView

class StatusViewDsl(
    var text: String?,
    val maxLines: Int,
    var status: StatusMaterial = StatusMaterial.NONE
) : InflatableViewDsl(R.layout.dsl_status) {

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
            view as StatusTextView
            view.setMaxLines(maxLines)
        }
        // Unlike the line cap, the status is applied on every call, so the view must be a
        // StatusTextView or this cast throws. The status defaults to NONE.
        view as StatusTextView
        view.setStatus(status)

    }
}
