package com.elberex.core.view.page_indicator

import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Snaps a list page by page and moves the indicator to the page snapped to.
 */
class IndicatorSnapHelper(private val indicator: RecyclerViewIndicator) : PagerSnapHelper() {

    override fun findTargetSnapPosition(layoutManager: RecyclerView.LayoutManager, velocityX: Int, velocityY: Int): Int =
        super.findTargetSnapPosition(layoutManager, velocityX, velocityY).also {
            // Runs when a fling picks a page; NO_POSITION leaves the indicator as it is.
            if (it != RecyclerView.NO_POSITION) indicator.setCurrentPosition(it)
        }
}
