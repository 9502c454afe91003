package com.elberex.core

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.text.Html
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.method.MovementMethod
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import org.commonmark.parser.Parser
import org.commonmark.renderer.html.HtmlRenderer

/**
 * Inflates the layout for this parent; the view is not attached unless asked.
 */
fun ViewGroup.inflate(@LayoutRes layoutRes: Int, attachToRoot: Boolean = false): View =
    LayoutInflater.from(context).inflate(layoutRes, this, attachToRoot)

/**
 * Without args the string is read as it stands, so a lone % in it is not taken as a format.
 */
fun Context.string(@StringRes res: Int, vararg args: Any?): String =
    if (args.isEmpty()) getString(res) else getString(res, *args)

@JvmName("stringOf")
fun string(context: Context, @StringRes res: Int, vararg args: Any?): String = context.string(res, *args)

fun RecyclerView.ViewHolder.string(@StringRes res: Int, vararg args: Any?): String = itemView.context.string(res, *args)

@JvmName("stringOfHolder")
fun string(holder: RecyclerView.ViewHolder, @StringRes res: Int, vararg args: Any?): String = holder.string(res, *args)

/**
 * count only picks the plural form; the number appears in the text only when it is passed in args
 * too.
 */
fun Context.quantityString(@PluralsRes res: Int, count: Int, vararg args: Any): String =
    resources.getQuantityString(res, count, *args)

@JvmName("quantityStringOf")
fun quantityString(context: Context, @PluralsRes res: Int, count: Int, args: Array<out Any>): String =
    context.quantityString(res, count, *args)

@ColorInt
fun Context.color(@ColorRes res: Int): Int = ContextCompat.getColor(this, res)

@ColorInt
@JvmName("colorOf")
fun color(context: Context, @ColorRes res: Int): Int = context.color(res)

@ColorInt
fun RecyclerView.ViewHolder.color(@ColorRes res: Int): Int = itemView.context.color(res)

@ColorInt
@JvmName("colorOfHolder")
fun color(holder: RecyclerView.ViewHolder, @ColorRes res: Int): Int = holder.color(res)

fun View.drawable(@DrawableRes res: Int): Drawable? = ContextCompat.getDrawable(context, res)

fun RecyclerView.ViewHolder.drawable(@DrawableRes res: Int): Drawable? = itemView.drawable(res)

/**
 * Density-independent pixels to whole pixels.
 */
fun Context.dp(value: Float): Int =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, resources.displayMetrics).toInt()

/**
 * Rounds down like the Float form: at density 1.5, 3 dp gives 4.5 and so 4 pixels.
 */
fun Context.dp(value: Int): Int = dp(value.toFloat())

fun View.dp(value: Float): Int = context.dp(value)

/**
 * Density-independent pixels to pixels at the device's density.
 */
fun convertDpToPixel(dp: Double): Float = (dp * Resources.getSystem().displayMetrics.density).toFloat()

fun View.visible() {
    visibility = View.VISIBLE
}

/**
 * Gone takes no layout space, unlike invisible.
 */
fun View.gone() {
    visibility = View.GONE
}

/**
 * Html text to styled text.
 */
fun toHtml(text: String): Spannable = SpannableString(Html.fromHtml(text, Html.FROM_HTML_MODE_COMPACT).trimEnd())

/**
 * The JVM name keeps this apart from the top-level toHtml(String), which would clash with it for
 * Java callers.
 */
@JvmName("toHtmlText")
fun String.toHtml(): Spannable = toHtml(this)

/**
 * Cuts the text at the view's max lines with an ellipsis, so the laid-out text is shorter than
 * the text set where it does not fit.
 */
fun TextView.fixMaxLines() {
    ellipsize = TextUtils.TruncateAt.END
}

/**
 * Built once on first use and shared by every call.
 */
private val markdownParser by lazy { Parser.builder().build() }
private val markdownRenderer by lazy { HtmlRenderer.builder().build() }

/**
 * Shows the markdown text styled.
 */
fun TextView.toSimpleMarkDown(text: String) {
    // The rendered HTML goes through toHtml, so trailing blank space from the renderer is trimmed.
    this.text = toHtml(markdownRenderer.render(markdownParser.parse(text)))
}

/**
 * Shows the markdown text styled, with links moved through the given method where there is one.
 * True when the view is laid out and cannot show the whole text within its max lines.
 */
@JvmOverloads
fun TextView.toMarkDown(text: String, movementMethod: MovementMethod? = null): Boolean {
    toSimpleMarkDown(text)
    // A null method leaves the view's current one in place.
    movementMethod?.let { this.movementMethod = it }
    // Before the first layout there is nothing to measure, so the answer is false.
    val layout = layout ?: return false
    val lines = layout.lineCount
    // More lines than allowed, or an ellipsis on the last line (see fixMaxLines), both mean the
    // text is cut.
    return lines > maxLines || (lines > 0 && layout.getEllipsisCount(lines - 1) > 0)
}

/**
 * Pairs each item with the first item of the other list that matches it (null when none), then the
 * other list's unmatched items with null.
 */
fun <A, B> List<A>.matched(other: List<B>, predicate: (A, B) -> Boolean): List<Pair<A?, B?>> {
    // Several items may match the same other item; each is paired with it.
    val pairs: List<Pair<A?, B?>> = map { a -> a to other.firstOrNull { predicate(a, it) } }
    // Matched items are compared by equality, so an unmatched item equal to a matched one is
    // dropped too.
    val used = pairs.mapNotNull { it.second }.toSet()
    // This list's pairs come first in its order, then the leftover other items in theirs.
    return pairs + other.filter { it !in used }.map { null to it }
}
