package com.elberex.core.experemental.view

import android.view.ViewGroup

/**
 * A node's size; a side not set fills the parent's width or wraps the content's height, as a row
 * does.
 */
class Layout {
    /**
     * LayoutParams sizes: pixels, or MATCH_PARENT and WRAP_CONTENT.
     */
    var width: Int = ViewGroup.LayoutParams.MATCH_PARENT
    var height: Int = ViewGroup.LayoutParams.WRAP_CONTENT
}
