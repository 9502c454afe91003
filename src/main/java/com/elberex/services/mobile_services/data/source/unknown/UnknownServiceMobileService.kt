/*
 * Implements MobileService with fixed answers: an empty analytics tracker, an empty push token and
 * name, availability always true, and an initialize that does nothing.
 */
package com.elberex.services.mobile_services.data.source.unknown

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.services.mobile_services.data.source.MobileService

class UnknownServiceMobileService : MobileService {
    override fun getTracker(): AnalyticTracker.Empty = AnalyticTracker.Empty()

    override suspend fun getPushToken(): String? {
        return ""
    }

    override val name: String
        get() = ""

    override fun isAvailable(): Boolean = true

    override fun initialize() {
        // empty stub
    }
}
