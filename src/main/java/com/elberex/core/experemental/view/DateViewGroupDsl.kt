/*
 * Inflates the date container layout as a ViewGroup and offers one slot, date, which hands
 * initView a FrameGroupByIdDsl for date_container with the caller's block.
 */
package com.elberex.core.experemental.view

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.inflate

class DateViewGroupDsl : ViewGroupDsl() {

    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_date_container) as ViewGroup
    }

    fun date(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.date_container), init)

}
