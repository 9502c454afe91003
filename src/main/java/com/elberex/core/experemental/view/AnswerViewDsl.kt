/*
 * Describes an answer row. build inflates the answer container layout and casts it to ViewGroup.
 * left, middleStatusAndComment, middle and right each hand initView a FrameGroupByIdDsl for one
 * container id (image, status and comment, text, action) together with the caller's init block.
 */
package com.elberex.core.experemental.view

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.inflate

class AnswerViewDsl() : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_answer_container) as ViewGroup
    }

    fun left(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.image_container), init)

    fun middleStatusAndComment(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.status_and_comment_container), init)

    fun middle(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.text_container), init)

    fun right(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.action_container), init)

}
