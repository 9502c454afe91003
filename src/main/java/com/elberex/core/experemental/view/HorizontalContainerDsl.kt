/*
 * Inflates the horizontal layout as a ViewGroup and exposes two slots, left and right. Each hands
 * initView a FrameGroupByIdDsl for the left_layout or right_layout container, with the caller's
 * block.
 */
package com.elberex.core.experemental.view

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.inflate

class HorizontalContainerDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_horizontal_center_vertical_layout) as ViewGroup
    }

    fun left(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.left_layout), init)

    fun right(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.right_layout), init)


}
