/*
 * Creates a bare LinearLayout with no layout params. In applyAttrs, after the base attributes, it
 * sets orientation, which expects LinearLayout.HORIZONTAL or LinearLayout.VERTICAL.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

class LinearLayoutDsl(val orientation: Int) : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return LinearLayout(parent.context)
    }

    override fun applyAttrs( view: View) {
        super.applyAttrs(view)
        (view as LinearLayout).orientation = orientation
    }

}
