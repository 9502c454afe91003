/*
 * Stand-in for Huawei Mobile Services (not served by any registry here): answers whether the HMS
 * core app is installed on the device, the one question the app asks.
 */
package com.huawei.hms.api;

import android.content.Context;
import android.content.pm.PackageManager;

public class HuaweiApiAvailability {

    private static final String HMS_CORE_PACKAGE = "com.huawei.hwid";

    private static final HuaweiApiAvailability INSTANCE = new HuaweiApiAvailability();

    public static HuaweiApiAvailability getInstance() {
        return INSTANCE;
    }

    /**
     * 0 when HMS core is installed, 1 (service missing) when it is not.
     */
    public int isHuaweiMobileNoticeAvailable(Context context) {
        try {
            // Checks presence only, not the HMS core version.
            context.getPackageManager().getPackageInfo(HMS_CORE_PACKAGE, 0);
            return 0;
        } catch (PackageManager.NameNotFoundException e) {
            return 1;
        }
    }
}
