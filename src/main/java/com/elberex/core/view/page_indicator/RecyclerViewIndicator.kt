/*
 * Shows the current page of an attached list as one-based "current / count" text.
 * IndicatorSnapHelper feeds the position, and every set or forced update recomputes the text from
 * the adapter's current count.
 */
package com.elberex.core.view.page_indicator

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

/**
 * Tells which page of a paged list is shown, as "2 / 5".
 */
class RecyclerViewIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    AppCompatTextView(context, attrs) {

    private var recyclerView: RecyclerView? = null
    private var position = 0

    fun setRecyclerView(recyclerView: RecyclerView) {
        this.recyclerView = recyclerView
        forceUpdateItemCount()
    }

    fun setCurrentPosition(position: Int) {
        this.position = position
        forceUpdateItemCount()
    }

    /**
     * Redraws after the list's item count changed.
     */
    fun forceUpdateItemCount() {
        val count = recyclerView?.adapter?.itemCount ?: 0
        // Clamps a stale position: position 7 with 5 items shows "5 / 5", and no adapter or no
        // items gives an empty text.
        text = if (count > 0) "${minOf(position, count - 1) + 1} / $count" else ""
    }
}
