package com.elberex.core.services

/**
 * Loads a list by offsets in both directions: the first load lets the server choose where to
 * start, then scrolling to the top asks for the items above the loaded part and scrolling down for
 * the items below it, one load at a time.
 */
class ScrollOffsetPagination(private val listener: OnRequestOffsetListener) : OnTopDownScrollListener {

    companion object {
        const val DIRECTION_TOP = 1
        const val DIRECTION_DOWN = 2
    }

    private var isLoaded = false
    private var isLoading = false
    private var topOffset = 0
    private var bottomOffset = 0
    private var limit = 0
    private var totalCount = 0
    private var generation = 0

    fun reset() {
        isLoaded = false
        isLoading = false
        topOffset = 0
        bottomOffset = 0
        limit = 0
        totalCount = 0
        generation++
    }

    override fun onScrollIsDown() {
        when {
            // First load: offset and limit 0 let the server choose both the start and the size.
            !isLoaded -> request(0, 0, DIRECTION_DOWN)
            // Nothing more is requested once the loaded part reaches totalCount.
            bottomOffset < totalCount -> request(bottomOffset, limit, DIRECTION_DOWN)
        }
    }

    /**
     * Asks for the items below the loaded part even where it reached the end, as after the user
     * added one there.
     */
    fun requestDown() {
        // A repeat request below an end already reached can return new items appended there.
        if (isLoaded) request(bottomOffset, limit, DIRECTION_DOWN) else onScrollIsDown()
    }

    override fun onScrollIsTop() {
        // Example: topOffset 30 with limit 20 asks for 10..30. topOffset 5 asks from 0, and the
        // overlap is absorbed by the min/max below.
        if (isLoaded && topOffset > 0) request(maxOf(0, topOffset - limit), limit, DIRECTION_TOP)
    }

    private fun request(offset: Int, limit: Int, direction: Int) {
        // A request made while another is running is dropped, not queued.
        if (isLoading) return
        isLoading = true
        val requestGeneration = generation
        listener.onLoadPage(offset, limit, direction, object : OnLoadOffsetFinishCallback {
            override fun onLoadOffsetFinished(offset: Int, limit: Int, totalCount: Int) {
                if (requestGeneration != generation) return
                // The end is clipped to the total; e.g. offset 40, limit 20, total 50 gives 50.
                val end = minOf(offset + limit, totalCount)
                // Later loads widen the window; e.g. with 20..40 loaded, an answer for 0..20 gives
                // 0..40.
                if (isLoaded) {
                    topOffset = minOf(topOffset, offset)
                    bottomOffset = maxOf(bottomOffset, end)
                } else {
                    topOffset = offset
                    bottomOffset = end
                }
                // The limit comes from the answer, so after a first load with limit 0 the server's
                // size is used.
                this@ScrollOffsetPagination.limit = limit
                this@ScrollOffsetPagination.totalCount = totalCount
                isLoaded = true
                isLoading = false
            }

            override fun onLoadOffsetError() {
                // A stale error leaves the current run's request running.
                if (requestGeneration == generation) isLoading = false
            }
        })
    }
}
