/*
 * Stand-in for Huawei AppGallery Connect (not served by any registry here): reads its settings
 * from the app's assets/agconnect-services.json, by "section/key" paths.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;

public class AGConnectServicesConfig {

    private final JsonElement settings;

    private AGConnectServicesConfig(JsonElement settings) {
        this.settings = settings;
    }

    public static AGConnectServicesConfig fromContext(Context context) {
        try (InputStreamReader reader = new InputStreamReader(context.getAssets().open("agconnect-services.json"))) {
            return new AGConnectServicesConfig(JsonParser.parseReader(reader));
        } catch (Exception e) {
            return new AGConnectServicesConfig(null);
        }
    }

    public String getString(String path) {
        JsonElement element = settings;
        for (String part : path.split("/")) {
            if (element == null || !element.isJsonObject()) return null;
            element = element.getAsJsonObject().get(part);
        }
        return element == null || !element.isJsonPrimitive() ? null : element.getAsString();
    }
}
