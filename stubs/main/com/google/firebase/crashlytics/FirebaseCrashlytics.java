/*
 * Stand-in for Firebase Crashlytics (no version of it is served by the registry here): keeps the
 * user id and writes recorded exceptions to the log; nothing is sent anywhere.
 */
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {

    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    private String userId;

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void recordException(Throwable throwable) {
        Log.e("Crashlytics", "user " + userId, throwable);
    }
}
