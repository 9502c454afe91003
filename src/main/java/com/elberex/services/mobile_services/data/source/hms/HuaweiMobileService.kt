/*
 * Implements MobileService on Huawei Mobile Services. initialize enables HiAnalytics logging,
 * analytics collection and crash collection. isAvailable accepts a small set of status codes from
 * the availability check. getPushToken reads the app id from the AGConnect config and requests a
 * token for it. getTracker returns a new HiAnalyticTracker each time.
 */
package com.elberex.services.mobile_services.data.source.hms

import android.content.Context
import com.elberex.services.mobile_services.data.source.MobileService
import com.huawei.agconnect.config.AGConnectServicesConfig
import com.huawei.agconnect.crash.AGConnectCrash
import com.huawei.hms.aaid.HmsInstanceId
import com.huawei.hms.analytics.HiAnalytics
import com.huawei.hms.analytics.HiAnalyticsTools
import com.huawei.hms.api.HuaweiApiAvailability

class HuaweiMobileService(val context: Context) : MobileService {
    companion object {
        const val NAME = "hms"
    }

    /**
     * Any status outside this list makes isAvailable return false.
     */
    private val availableStatuses = arrayOf(0, 9004, 2)

    override fun initialize() {
        HiAnalyticsTools.enableLog()
        HiAnalytics.getInstance(context).setAnalyticsEnabled(true)
        AGConnectCrash.getInstance().enableCrashCollection(true)
    }

    override fun isAvailable(): Boolean {
        val status = HuaweiApiAvailability.getInstance().isHuaweiMobileNoticeAvailable(context)
        return availableStatuses.contains(status)
    }

    /**
     * Narrows the interface's nullable return type to String.
     */
    override suspend fun getPushToken(): String {
        val appId = AGConnectServicesConfig.fromContext(context).getString("client/app_id")
        // Uses the "HCM" scope with the app id read above.
        return HmsInstanceId.getInstance(context).getToken(appId, "HCM")
    }

    override val name: String
        get() = NAME

    override fun getTracker(): HiAnalyticTracker? = HiAnalyticTracker()
}
