/*
 * Checks which mobile-service branch and analytics tracker the app picks at startup. Under the
 * default test application, the unknown service branch and the empty tracker are used. With
 * HuaweiDeviceApp, a package is installed into Robolectric's package manager before startup, so
 * HiAnalyticTracker is expected, and a logout event sent after saving a user must appear in the
 * log under the HiAnalytics tag.
 */
package com.elberex.services

import android.content.pm.PackageInfo
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.services.mobile_services.data.source.hms.HiAnalyticTracker
import com.elberex.services.mobile_services.data.source.unknown.UnknownServiceMobileService
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

@RunWith(RobolectricTestRunner::class)
class MobileServicesTest {

    /** The app on a device with Huawei's services installed. */
    class HuaweiDeviceApp : BaseApp() {
        override fun onCreate() {
            // The package is installed before super.onCreate, so the startup that chooses the
            // service can already see it.
            shadowOf(packageManager).installPackage(PackageInfo().apply { packageName = "com.huawei.hwid" })
            super.onCreate()
        }
    }

    @Test
    fun withoutPlatformServicesTheAppRunsOnTheUnknownBranch() {
        assertTrue(BaseApp.getApplication().mobileService is UnknownServiceMobileService)
        assertTrue(BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java) is AnalyticTracker.Empty)
    }

    @Test
    @Config(application = HuaweiDeviceApp::class)
    fun aScreensEventReachesTheChosenTracker() {
        assertTrue(BaseApp.getApplication().assembly.getInstance(AnalyticTracker::class.java) is HiAnalyticTracker)
        // A user with id 7 and role USER is saved before the logout event is sent.
        BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)
            .saveUser(User(7, "demo", null, null, null, null, null, null, User.Role.USER, true, false, null))
        BaseApp.getApplication().assembly.getInstance(AuthAnalyticService::class.java).sendLogoutEvent()
        // Robolectric's ShadowLog captures Log output; one message under the tag must start with
        // "event logout".
        assertTrue(ShadowLog.getLogsForTag("HiAnalytics").any { it.msg.startsWith("event logout") })
    }
}
