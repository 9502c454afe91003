/*
 * Describes a view's id, size and padding as optional settings and applies them after the view is
 * created. buildWithAttrs calls the subclass's build with the parent group, then passes the result
 * to applyAttrs. The helper setters create a Layout or Padding object on first use and then edit
 * that same object, so repeated calls merge: calling width and then height leaves one Layout
 * holding both values.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup

@Suppress("unused")
abstract class ViewDsl(
    var id: Int = View.NO_ID,
    var padding: Padding? = null,
    var layout: Layout? = null,
) : ElementDsl {

    override fun buildWithAttrs(viewGroup: ViewGroup): View = build(viewGroup).also { applyAttrs(it) }

    /**
     * Applies only the settings that were given. An id of NO_ID leaves the view's id alone, and a
     * null layout or padding leaves those properties as they were.
     */
    open fun applyAttrs(view: View) {
        if (id != View.NO_ID) {
            view.id = id
        }

        // Writes into the view's existing layoutParams instead of replacing them, so the view must
        // already have params by this point. Any extra fields of a subclass params type are kept.
        layout?.let {
            view.layoutParams.width = it.width
            view.layoutParams.height = it.height
        }

        padding?.let {
            // setPadding takes its values in the order left, top, right, bottom, and the Padding
            // fields are passed in that order.
            view.setPadding(it.left, it.top, it.right, it.bottom)
        }
    }

    /**
     * [ViewGroup.LayoutParams.WRAP_CONTENT]
     * [ViewGroup.LayoutParams.MATCH_PARENT]
     * [ViewGroup.LayoutParams.FILL_PARENT]
     */
    fun width(value: Int) {
        val savedLayout = layout ?: Layout()
        savedLayout.width = value
        layout = savedLayout
    }

    /**
     * [ViewGroup.LayoutParams.WRAP_CONTENT]
     * [ViewGroup.LayoutParams.MATCH_PARENT]
     * [ViewGroup.LayoutParams.FILL_PARENT]
     */
    fun height(value: Int) {
        val savedLayout = layout ?: Layout()
        savedLayout.height = value
        layout = savedLayout
    }

    fun expandX() {
        val savedLayout = layout ?: Layout()
        // FILL_PARENT has the same value as MATCH_PARENT, so this fills the parent's width.
        savedLayout.width = ViewGroup.LayoutParams.FILL_PARENT
        layout = savedLayout
    }

    fun expandY() {
        val savedLayout = layout ?: Layout()
        savedLayout.height = ViewGroup.LayoutParams.FILL_PARENT
        layout = savedLayout
    }

    fun expand() {
        expandX()
        expandY()
    }

    fun paddingHorizontal(value: Int) {
        val savedPadding = padding ?: Padding()
        savedPadding.left = value
        savedPadding.right = value
        padding = savedPadding
    }

    fun paddingVertical(value: Int) {
        val savedPadding = padding ?: Padding()
        savedPadding.top = value
        savedPadding.bottom = value
        padding = savedPadding
    }

    /**
     * Sets all four sides to one value, for example padding(8) gives left, right, top and bottom 8
     * each.
     */
    fun padding(padding: Int) {
        padding(padding, padding, padding, padding)
    }

    /**
     * Takes its arguments as left, right, top, bottom. This differs from setPadding's left, top,
     * right, bottom order.
     */
    fun padding(left: Int, right: Int, top: Int, bottom: Int) {
        val savedPadding = padding ?: Padding()
        savedPadding.left = left
        savedPadding.right = right
        savedPadding.top = top
        savedPadding.bottom = bottom
        padding = savedPadding
    }

    fun paddingLeft(left: Int) {
        val savedPadding = padding ?: Padding()
        savedPadding.left = left
        padding = savedPadding
    }

    fun paddingTop(top: Int) {
        val savedPadding = padding ?: Padding()
        savedPadding.top = top
        padding = savedPadding
    }

    fun paddingBottom(bottom: Int) {
        val savedPadding = padding ?: Padding()
        savedPadding.bottom = bottom
        padding = savedPadding
    }

    fun paddingRight(right: Int) {
        val savedPadding = padding ?: Padding()
        savedPadding.right = right
        padding = savedPadding
    }

}
