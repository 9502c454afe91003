package com.elberex.core.view.decorators

import android.content.Context
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.dp

/**
 * Draws the list divider above each row the predicate picks, but the first, indented by the
 * width of a row's image stub, as rows without an image are.
 */
class StubPaddingNoImageLineDecorator(
    context: Context,
    private val predicate: (RecyclerView, Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    /**
     * The theme's list divider. With none, nothing is drawn.
     */
    private val divider: Drawable? = context.obtainStyledAttributes(intArrayOf(android.R.attr.listDivider)).run {
        getDrawable(0).also { recycle() }
    }
    private val padding = context.dp(16f)

    override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        val divider = divider ?: return
        for (i in 0 until parent.childCount) {
            val child = parent.getChildAt(i)
            val position = parent.getChildAdapterPosition(child)
            // Position 0 is skipped, so there is no line above the first row. NO_POSITION (-1) is
            // skipped too.
            if (position <= 0 || !predicate(parent, position)) continue
            val top = child.top
            // A drawable without intrinsic height (-1) is still drawn 1 px tall.
            val height = divider.intrinsicHeight.coerceAtLeast(1)
            // The 16dp indent starts after the list's left padding.
            divider.setBounds(parent.paddingLeft + padding, top, parent.width - parent.paddingRight, top + height)
            divider.draw(c)
        }
    }
}
