package com.elberex.core.app;

import android.app.Activity;

import com.elberex.core.events.AppEventBus;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.assembly.Assembly;

/**
 * The application: creates the event bus, the key-value store and the assembly at onCreate, and
 * starts the first module when the launcher hands itself over.
 */
public class BaseApp extends BaseApplication {

    private static BaseApp application;

    private Assembly assembly;

    private AppEventBus appEventBus;

    private KeyValueStore keyValueStore;

    public static BaseApp getApplication() {
        return application;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        appEventBus = new AppEventBus();
        keyValueStore = new KeyValueStore(this);
        assembly = new Assembly(new AppDependencyContainer(this));
    }

    public Assembly getAssembly() {
        return assembly;
    }

    public AppEventBus getAppEventBus() {
        return appEventBus;
    }

    public KeyValueStore getKeyValueStore() {
        return keyValueStore;
    }

    @Override
    public void startAppFromLauncher(Activity activity) {
        activity.finish();
    }
}
