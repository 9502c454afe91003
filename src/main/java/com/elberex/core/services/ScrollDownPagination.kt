package com.elberex.core.services

/**
 * Asks for the next page each time the list is scrolled down to its end, one page at a time, until
 * the last page has come.
 */
class ScrollDownPagination(private val listener: OnRequestPageListener) : OnDownScrollListener {

    private var page = 0
    private var isLastPage = false
    private var isLoading = false

    /**
     * Counts resets, so a page asked for before a reset does not move the new count on.
     */
    private var generation = 0

    fun reset() {
        page = 0
        isLastPage = false
        isLoading = false
        generation++
    }

    override fun onScrollIsDown() {
        // One page at a time. After the last page, scrolling asks for nothing.
        if (isLoading || isLastPage) return
        isLoading = true
        val requested = page + 1
        val requestGeneration = generation
        listener.onLoadPage(requested, object : OnLoadPageFinishCallback {
            override fun onLoadPageFinished(isLastPage: Boolean) {
                // An answer from before a reset is dropped and leaves the new run's isLoading
                // alone.
                if (requestGeneration != generation) return
                // page advances only when its answer comes; e.g. after page 2 arrives, the next
                // request is page 3.
                page = requested
                this@ScrollDownPagination.isLastPage = isLastPage
                // There is no error callback. A load that never finishes blocks further pages
                // until reset.
                isLoading = false
            }
        })
    }
}
