package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup

/**
 * Creates nothing; it returns a child of the parent by id, and fails if that child is missing or
 * not a ViewGroup.
 */
class FrameGroupByIdDsl(private val layoutId: Int) :
    ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.findViewById<View>(layoutId) as ViewGroup
    }

}
