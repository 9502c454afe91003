/*
 * Defines the material row element and the entry points that start or extend a tree.
 * MaterialViewDsl inflates the material container layout with image, text and action slots.
 * materialItem builds a material row straight from a plain parent. The ViewGroupDsl extensions
 * only pass a new container element and its block to initView, each with an empty block as the
 * default.
 */
package com.elberex.core.experemental.view

import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.inflate

class MaterialViewDsl() : ViewGroupDsl() {
    override fun build(parent: ViewGroup): ViewGroup {
        return parent.inflate(R.layout.dsl_item_material_container) as ViewGroup
    }

    fun left(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.image_container), init)

    fun middle(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.text_container), init)

    fun right(init: FrameGroupByIdDsl.() -> Unit) =
        initView(FrameGroupByIdDsl(R.id.action_container), init)

}

/**
 * Order matters here: init runs first, so the slot calls inside it reach the DSL before
 * buildWithAttrs runs against parent. The result is then cast to ViewGroup.
 */
fun materialItem(parent: ViewGroup, init: MaterialViewDsl.() -> Unit): ViewGroup {
    val dsl = MaterialViewDsl()
    dsl.init()
    return dsl.buildWithAttrs(parent) as ViewGroup
}

/**
 * Starts a tree from a plain parent and builds it at once, as [ViewGroup.frame] does.
 */
fun frame(parent: ViewGroup, init: FrameGroupDsl.() -> Unit): ViewGroup =
    FrameGroupDsl().apply { init() }.buildWithAttrs(parent) as ViewGroup

fun ViewGroupDsl.horizontalView(init: HorizontalContainerDsl.() -> Unit = {}) {
    initView(HorizontalContainerDsl(), init)
}

fun ViewGroupDsl.materialView(init: MaterialViewDsl.() -> Unit = {}) {
    initView(MaterialViewDsl(), init)
}

fun ViewGroupDsl.dateView(init: DateViewGroupDsl.() -> Unit = {}) {
    initView(DateViewGroupDsl(), init)
}

fun ViewGroupDsl.answerView(init: AnswerViewDsl.() -> Unit = {}) {
    initView(AnswerViewDsl(), init)
}

fun ViewGroupDsl.titleBadge(init: TitleBadgeDsl.() -> Unit = {}) {
    initView(TitleBadgeDsl(), init)
}

fun ViewGroupDsl.headerView(init: HeaderContainerDsl.() -> Unit = {}) {
    initView(HeaderContainerDsl(), init)
}
