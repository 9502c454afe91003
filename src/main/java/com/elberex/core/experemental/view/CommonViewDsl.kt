/*
 * Builds a vocabulary for describing view trees in code. Each ViewGroupDsl extension creates one
 * DSL node from its arguments and passes that node, with the caller's init block, to initView, so
 * calls nested inside a parent's block describe its children. Every init parameter defaults to an
 * empty block, so a node can be added with constructor arguments alone. The final function starts
 * a tree from a plain ViewGroup instead of from a parent DSL.
 */
package com.elberex.core.experemental.view

import android.view.ViewGroup
import android.widget.LinearLayout

import com.elberex.core.R
import com.elberex.core.data.StatusMaterial
import com.elberex.core.view.IndicatorComponentView

/**
 * The nullable text goes straight into the ButtonDsl constructor, and the init block configures
 * that node through initView.
 */
fun ViewGroupDsl.button(
        text: String? = null,
        init: ButtonDsl.() -> Unit = {}
) = initView(ButtonDsl(text), init)

fun ViewGroupDsl.materialIcon(
        init: ElberexImageViewDsl.() -> Unit = {}
) = initView(ElberexImageViewDsl(), init)

/**
 * Shares InflatableViewDsl with include, but the layout is fixed to dsl_material_image_squad.
 */
fun ViewGroupDsl.materialIconSquare(
        init: InflatableViewDsl.() -> Unit = {}
) = initView(InflatableViewDsl(R.layout.dsl_material_image_squad), init)

fun ViewGroupDsl.include(
        layoutId: Int,
        init: InflatableViewDsl.() -> Unit = {}
) = initView(InflatableViewDsl(layoutId), init)

/**
 * The default maxLines of -1 is passed unchanged to the constructor, so its meaning is left to the
 * DSL class.
 */
fun ViewGroupDsl.statusText(
        text: String? = null,
        maxLines: Int = -1,
        init: StatusTextViewDsl.() -> Unit = {}
) = initView(StatusTextViewDsl(text, maxLines), init)

/**
 * Takes the same text and maxLines as statusText, plus a material that defaults to
 * StatusMaterial.NONE.
 */
fun ViewGroupDsl.status(
        text: String? = null,
        maxLines: Int = -1,
        material: StatusMaterial = StatusMaterial.NONE,
        init: StatusViewDsl.() -> Unit = {}
) = initView(StatusViewDsl(text, maxLines, material), init)

/**
 * The status defaults to COMPLETED, so any other indicator state must be passed explicitly.
 */
fun ViewGroupDsl.indicator(
        status: IndicatorComponentView.Status = IndicatorComponentView.Status.COMPLETED,
        init: IndicatorViewDsl.() -> Unit = {}
) = initView(IndicatorViewDsl(status), init)

fun ViewGroupDsl.text(
        text: String? = null,
        maxLines: Int = -1,
        init: TextViewDsl.() -> Unit = {}
) = initView(TextViewDsl(text, maxLines), init)

fun ViewGroupDsl.date(
        text: String? = null,
        init: DateViewDsl.() -> Unit = {}
) = initView(DateViewDsl(text), init)

fun ViewGroupDsl.time(
        text: String? = null,
        init: TimeViewDsl.() -> Unit = {}
) = initView(TimeViewDsl(text), init)

fun ViewGroupDsl.title(
        text: String? = null,
        init: TitleTextViewDsl.() -> Unit = {}
) = initView(TitleTextViewDsl(text), init)

fun ViewGroupDsl.titleCaption(
        text: String? = null,
        init: TitleTextCaptionDsl.() -> Unit = {}
) = initView(TitleTextCaptionDsl(text), init)

/**
 * titleHigh creates TitleTextHighViewDsl, while titleTextHigh below creates TitleHighViewDsl, and
 * only titleTextHigh accepts maxLines.
 */
fun ViewGroupDsl.titleHigh(
        text: String? = null,
        init: TitleTextHighViewDsl.() -> Unit = {}
) = initView(TitleTextHighViewDsl(text), init)

fun ViewGroupDsl.titleTextHigh(
        text: String? = null,
        maxLines: Int = -1,
        init: TitleHighViewDsl.() -> Unit = {}
) = initView(TitleHighViewDsl(text, maxLines), init)

fun ViewGroupDsl.comment(
        init: CommentViewDsl.() -> Unit = {}
) = initView(CommentViewDsl(), init)

fun ViewGroupDsl.countBadge(
        init: CountBadgeViewDsl.() -> Unit = {}
) = initView(CountBadgeViewDsl(), init)

/**
 * Unlike its neighbours, this builds a FavoriteButton directly, with no constructor arguments.
 */
fun ViewGroupDsl.favoriteButton(
        init: FavoriteButton.() -> Unit = {}
) = initView(FavoriteButton(), init)

/**
 * iconBadge builds an IsNewBadgeViewDsl node.
 */
fun ViewGroupDsl.iconBadge(
        init: IsNewBadgeViewDsl.() -> Unit = {}
) = initView(IsNewBadgeViewDsl(), init)

fun ViewGroupDsl.progress(
        init: DownloadProgressViewDsl.() -> Unit = {}
) = initView(DownloadProgressViewDsl(), init)

fun ViewGroupDsl.htmlIndicator(
        init: HtmlIndicatorViewDsl.() -> Unit = {}
) = initView(HtmlIndicatorViewDsl(), init)

fun ViewGroupDsl.downloadButtons(
        init: DownloadButtonsViewDsl.() -> Unit = {}
) = initView(DownloadButtonsViewDsl(), init)

fun ViewGroupDsl.verticalArrow(
        init: VerticalArrowViewDsl.() -> Unit = {}
) = initView(VerticalArrowViewDsl(), init)

/**
 * This frame is a child of an existing DSL node, while the ViewGroup overload at the end starts a
 * new tree.
 */
fun ViewGroupDsl.frame(
        init: FrameGroupDsl.() -> Unit = {}
) = initView(FrameGroupDsl(), init)

/**
 * The orientation value is passed straight to LinearLayoutDsl; the default is horizontal.
 */
fun ViewGroupDsl.linearLayout(
        orientation: Int = LinearLayout.HORIZONTAL,
        init: LinearLayoutDsl.() -> Unit = {}
) = initView(LinearLayoutDsl(orientation), init)

fun ViewGroupDsl.showFullDescription(
        init: ShowFullDescriptionDsl.() -> Unit = {}
) = initView(ShowFullDescriptionDsl(), init)

fun ViewGroupDsl.input(
        init: EditTextDsl.() -> Unit = {}
) = initView(EditTextDsl(), init)

/**
 * Skips initView: init runs on the new FrameGroupDsl through apply, then buildWithAttrs receives
 * the receiver ViewGroup, and the result is cast to ViewGroup, so buildWithAttrs must return one.
 */
fun ViewGroup.frame(
        init: FrameGroupDsl.() -> Unit = {}
) = FrameGroupDsl().apply { init() }.buildWithAttrs(this) as ViewGroup
