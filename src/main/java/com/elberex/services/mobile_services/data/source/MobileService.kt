/*
 * Abstracts a vendor's mobile-services backend: availability check, setup, push token lookup and
 * optional analytics tracker.
 */
package com.elberex.services.mobile_services.data.source

import com.elberex.core.services.analytics.AnalyticTracker

interface MobileService {
    val name: String
    fun isAvailable(): Boolean
    fun initialize()
    suspend fun getPushToken(): String?
    fun getTracker(): AnalyticTracker?
}
