/*
 * Stand-in for Huawei crash reports (not served by any registry here): remembers whether
 * collection is on; nothing is sent anywhere.
 */
package com.huawei.agconnect.crash;

public class AGConnectCrash {

    private static final AGConnectCrash INSTANCE = new AGConnectCrash();

    private boolean enabled;

    public static AGConnectCrash getInstance() {
        return INSTANCE;
    }

    public void enableCrashCollection(boolean enabled) {
        this.enabled = enabled;
    }
}
