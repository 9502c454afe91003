/*
 * Two-method contract for tree nodes, each producing a View from a given ViewGroup: build and
 * buildWithAttrs.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup

interface ElementDsl {

    fun build(parent: ViewGroup): View

    fun buildWithAttrs(viewGroup: ViewGroup): View

}
