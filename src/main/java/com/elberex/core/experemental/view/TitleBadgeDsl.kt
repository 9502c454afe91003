/*
 * Builds a title-and-badge group from dsl_title_badge and casts its root to ViewGroup. The right
 * method nests child elements into the R.id.end slot.
 */
package com.elberex.core.experemental.view

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.inflate

class TitleBadgeDsl: ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_title_badge) as ViewGroup
    }

    fun right(init: FrameGroupByIdDsl.() -> Unit): FrameGroupByIdDsl {
        return initView(FrameGroupByIdDsl(R.id.end), init)
    }
}
