/*
 * Collects every page of a paged request into result, advancing page by page until the downloaded
 * count reaches the total reported by pagination.
 */
package com.elberex.core.services

import com.elberex.core.data.api.Pagination

abstract class PaginationRequestExecutor<NetworkModel> {
    /**
     * Neither result nor the counter is reset, so a second run appends to the first.
     */
    var result: MutableList<NetworkModel> = mutableListOf()
    private var pagination: Pagination? = null
    var currentCountDownloadedObject = 0

    abstract suspend fun executeRequest(page: Int): List<NetworkModel>?

    fun setPagination(pagination: Pagination) {
        this.pagination = pagination
    }

    suspend fun run(startPage: Int = 0): List<NetworkModel> {
        var page = startPage

        while (true) {
            val pageItems = executeRequest(page)
            // Adds perPage once per request: with perPage 20 and totalCount 45 the loop stops
            // after three requests (60 ≥ 45); with no pagination set both are 0 and it stops after
            // one.
            currentCountDownloadedObject += pagination?.perPage ?: 0
            val objectsCount: Int = pagination?.totalCount ?: 0

            if (pageItems != null)
                result.addAll(pageItems)

            pagination?.let {
                page = it.currentPage
            }
            page++

            if (currentCountDownloadedObject >= objectsCount)
                break
        }
        return result
    }
}
