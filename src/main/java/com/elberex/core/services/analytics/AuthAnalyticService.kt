/*
 * Turns auth events into tracker actions; a sync error sends only the simple class name of the
 * Throwable.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject

/**
 * The auth module's analytics actions.
 */
class AuthAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendLogoutEvent() = tracker.sendAction("logout")

    fun sendSyncErrorEvent(error: Throwable) =
        tracker.sendAction("sync_error", Attribute("error", error.javaClass.simpleName))
}
