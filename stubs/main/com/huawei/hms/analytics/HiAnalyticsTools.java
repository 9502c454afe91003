/*
 * Stand-in for Huawei analytics (not served by any registry here): switches its log on.
 */
package com.huawei.hms.analytics;

public class HiAnalyticsTools {

    static boolean logEnabled;

    public static void enableLog() {
        logEnabled = true;
    }
}
