/*
 * Drives ScrollOffsetPagination with a listener that only records each request as offset, limit
 * and direction and keeps its callback, so each test answers requests by hand and in any order.
 */
package com.elberex.core.services

import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ScrollOffsetPaginationTest {

    private val requests = mutableListOf<Triple<Int, Int, Int>>()
    private val callbacks = mutableListOf<OnLoadOffsetFinishCallback>()
    private val pagination = ScrollOffsetPagination(object : OnRequestOffsetListener {
        override fun onLoadPage(offset: Int, limit: Int, direction: Int, onLoadCallback: OnLoadOffsetFinishCallback) {
            requests += Triple(offset, limit, direction)
            callbacks += onLoadCallback
        }
    })

    @Test
    fun loadsTheNewestPartFirstThenOlderOnesUpwards() {
        pagination.onScrollIsDown()
        pagination.onScrollIsDown()
        // The first downward scroll asks for offset 0 with limit 0; the second, made while that
        // request is pending, asks nothing.
        assertEquals(listOf(Triple(0, 0, ScrollOffsetPagination.DIRECTION_DOWN)), requests)

        callbacks.last().onLoadOffsetFinished(20, 10, 30)
        pagination.onScrollIsDown()
        pagination.onScrollIsTop()
        // After the answer 20, 10, 30 a further downward scroll asks nothing, and the upward one
        // asks offset 10, that is 20 minus 10.
        assertEquals(Triple(10, 10, ScrollOffsetPagination.DIRECTION_TOP), requests.last())

        callbacks.last().onLoadOffsetError()
        pagination.onScrollIsTop()
        // After an error the next upward scroll asks again, the third request; answering 10, 10,
        // 30 then moves the next upward offset to 10 minus 10, so 0.
        assertEquals(3, requests.size)
        callbacks.last().onLoadOffsetFinished(10, 10, 30)
        pagination.onScrollIsTop()
        assertEquals(Triple(0, 10, ScrollOffsetPagination.DIRECTION_TOP), requests.last())
    }

    @Test
    fun answerFromBeforeAResetIsDropped() {
        pagination.onScrollIsDown()
        val stale = callbacks.last()
        // reset makes the earlier callback stale: its answer of 0, 10, 30 must be dropped, so the
        // upward request at 10 comes from the fresh answer of 20 and only three requests are ever
        // made.
        pagination.reset()
        pagination.onScrollIsDown()
        stale.onLoadOffsetFinished(0, 10, 30)
        callbacks.last().onLoadOffsetFinished(20, 10, 30)
        pagination.onScrollIsDown()
        pagination.onScrollIsTop()
        assertEquals(Triple(10, 10, ScrollOffsetPagination.DIRECTION_TOP), requests.last())
        assertEquals(3, requests.size)
    }
}
