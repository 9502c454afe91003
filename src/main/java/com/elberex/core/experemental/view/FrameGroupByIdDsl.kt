/*
 * Creates no view; build looks up the existing child with viewId in parent, and the cast throws if
 * the id is missing or the view is not a ViewGroup.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup

class FrameGroupByIdDsl(private val viewId: Int) :
    ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.findViewById<View>(viewId) as ViewGroup
    }

}
