package com.elberex.core.view

/**
 * Sideways scrolling inside a list's rows.
 */
class HorizontalScrollListener {

    /**
     * Hears when a row starts and stops scrolling sideways, so that a screen can keep its vertical
     * gestures (e.g. pull to refresh) out of the way meanwhile.
     */
    interface ScrollEventListener {
        fun onStartScrolling()

        fun onFinishScroll()
    }
}
