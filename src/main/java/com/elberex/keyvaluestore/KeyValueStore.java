/*
 * One private SharedPreferences file holds every value, and each setter applies its own edit.
 */
package com.elberex.keyvaluestore;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Typed key-value settings kept in the application's SharedPreferences.
 */
public class KeyValueStore {

    private static final String PREFERENCES_NAME = "elberex_key_value_store";

    private final SharedPreferences preferences;

    public KeyValueStore(Context context) {
        // MODE_PRIVATE keeps the file to this application.
        preferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public int getInt(String key) {
        // A missing key reads as 0.
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void setInt(String key, int value) {
        // apply writes to disk in the background; reads through the same preferences see the value
        // at once.
        preferences.edit().putInt(key, value).apply();
    }



    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void setBoolean(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public String getString(String key) {
        // Returns null when the key was never set.
        return preferences.getString(key, null);
    }

    public void setString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

}
