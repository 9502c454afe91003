/*
 * Inflates the header layout as a ViewGroup and exposes two slots, left and right. Each hands
 * initView a FrameGroupByIdDsl for the R.id.left or R.id.right container, with the caller's block.
 */
package com.elberex.core.experemental.view

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.inflate

class HeaderContainerDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_header_more) as ViewGroup
    }

    fun left(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.left), init)

    fun right(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.right), init)


}
