/*
 * Adds an ordered list of child elements to a view description. initView configures each child and
 * records it. buildWithAttrs then builds the group first and builds the children into it in the
 * order they were added.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup

abstract class ViewGroupDsl : ViewDsl() {

    private val children = mutableListOf<ElementDsl>()

    fun <T : ElementDsl> initView(view: T, init: (T.() -> Unit)): T {
        view.init()
        children.add(view)
        return view
    }

    override fun buildWithAttrs(viewGroup: ViewGroup): View {
        val view = super.buildWithAttrs(viewGroup)
        children.forEach {
            // The cast requires build to return a ViewGroup. A child that is already attached to a
            // parent after its own build is not added a second time.
            val childView = it.buildWithAttrs(view as ViewGroup)

            if (childView.parent == null) {
                view.addView(childView)
            }
        }
        return view
    }

}
