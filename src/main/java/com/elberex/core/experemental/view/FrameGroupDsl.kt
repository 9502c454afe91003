/*
 * Creates a new FrameLayout in the parent's context, sized to the parent's width (MATCH_PARENT)
 * and its content's height (WRAP_CONTENT). build returns the layout without adding it to parent.
 */
package com.elberex.core.experemental.view

import android.view.ViewGroup
import android.widget.FrameLayout

class FrameGroupDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return FrameLayout(parent.context).apply {
            layoutParams = with(parent) {
                ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            }
        }
    }


}
