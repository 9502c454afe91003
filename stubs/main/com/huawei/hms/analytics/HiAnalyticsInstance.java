/*
 * Stand-in for Huawei analytics (not served by any registry here): keeps the user id, profile
 * values and events it is given and writes them to the log.
 */
package com.huawei.hms.analytics;

import android.os.Bundle;
import android.util.Log;

public class HiAnalyticsInstance {

    private boolean enabled = true;

    public void setAnalyticsEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setUserId(String userId) {
        log("user " + userId);
    }

    public void setUserProfile(String name, String value) {
        log("profile " + name + "=" + value);
    }

    public void onEvent(String name, Bundle values) {
        log("event " + name + " " + values);
    }

    private void log(String text) {
        if (enabled && HiAnalyticsTools.logEnabled) Log.i("HiAnalytics", text);
    }
}
