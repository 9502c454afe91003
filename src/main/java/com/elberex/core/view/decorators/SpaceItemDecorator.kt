package com.elberex.core.view.decorators

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Puts space above each row: [space] above the rows the predicate picks, [otherSpace] above the
 * rest.
 */
class SpaceItemDecorator(
    private val space: Int,
    private val otherSpace: Int,
    private val predicate: (position: Int) -> Boolean
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        // A row being removed or not yet laid out has no position; its offsets are left as they
        // are.
        if (position == RecyclerView.NO_POSITION) return
        // Only the top is set, so the last row gets no space below it.
        outRect.top = if (predicate(position)) space else otherSpace
    }
}
