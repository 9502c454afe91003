package com.elberex.core.services

/**
 * Loads the given page (from 1) and reports it through the callback.
 */
interface OnRequestPageListener {
    fun onLoadPage(page: Int, onLoadCallback: OnLoadPageFinishCallback)
}

interface OnLoadPageFinishCallback {
    /**
     * True stops ScrollDownPagination from asking for any more pages until reset.
     */
    fun onLoadPageFinished(isLastPage: Boolean)
}

/**
 * Loads the items from offset; a limit of 0 asks for the first load, where the server chooses the
 * offset. Direction [ScrollOffsetPagination.DIRECTION_TOP] puts the items above the list, any other
 * below it.
 */
interface OnRequestOffsetListener {
    fun onLoadPage(offset: Int, limit: Int, direction: Int, onLoadCallback: OnLoadOffsetFinishCallback)
}

interface OnLoadOffsetFinishCallback {
    /**
     * Reports the part actually returned. limit may differ from what was asked, and totalCount
     * caps the end.
     */
    fun onLoadOffsetFinished(offset: Int, limit: Int, totalCount: Int)

    /**
     * Only frees the pager for another request; nothing is retried.
     */
    fun onLoadOffsetError()
}

/**
 * The list was scrolled to its end.
 */
interface OnDownScrollListener {
    fun onScrollIsDown()
}

interface OnTopDownScrollListener : OnDownScrollListener {
    /**
     * Lets a pager load above the loaded part as well as below it.
     */
    fun onScrollIsTop()
}

/**
 * Where a loaded part of a list lies in the whole.
 */
data class PaginationOffsetDto(val offset: Int, val limit: Int, val totalCount: Int)
