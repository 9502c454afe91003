package com.elberex.core.experemental.view

import android.view.ViewGroup

/**
 * Builds a standalone material item under parent; the cast assumes buildWithAttrs returns a
 * ViewGroup and throws otherwise.
 */
fun materialItem(parent: ViewGroup, init: MaterialViewDsl.() -> Unit): ViewGroup {
    val dsl = MaterialViewDsl()
    dsl.init()
    return dsl.buildWithAttrs(parent) as ViewGroup
}

/**
 * Each helper runs init on a fresh child DSL via initView, so children appear in call order.
 */
inline fun ViewGroupDsl.horizontalView(init: HorizontaContainerDsl.() -> Unit = {}) {
    HorizontaContainerDsl().initView(init)
}

inline fun ViewGroupDsl.materialView(init: MaterialViewDsl.() -> Unit = {}) {
    MaterialViewDsl().initView(init)
}

inline fun ViewGroupDsl.statusWithIndicator(init: StatusWithIndicatorGroupDsl.() -> Unit = {}) {
    StatusWithIndicatorGroupDsl().initView(init)
}

inline fun ViewGroupDsl.dateView(init: DateViewGroupDsl.() -> Unit = {}) {
    DateViewGroupDsl().initView(init)
}

inline fun ViewGroupDsl.answerView(init: AnswerViewDsl.() -> Unit = {}) {
    AnswerViewDsl().initView(init)
}

inline fun ViewGroupDsl.titleBadge(init: TitleBadgeDsl.() -> Unit = {}) {
    TitleBadgeDsl().initView(init)
}

inline fun ViewGroupDsl.headerView(init: HeaderContainerDsl.() -> Unit = {}) {
    HeaderContainerDsl().initView(init)
}
