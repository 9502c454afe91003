package com.elberex.core.app;

import android.app.Activity;
import android.content.Intent;

import com.elberex.authorization.screens.splash.SplashArguments;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.module.ElberexModule;
import com.elberex.events.EventsModule;
import com.elberex.events.EventsRouter;
import com.elberex.gift_store.GiftStoreModule;
import com.elberex.gift_store.GiftStoreRouter;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.profile.ProfileAndroidRouter;
import com.elberex.profile.ProfileModule;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.rating.RatingModule;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleNavigationOperator;
import com.elberex.modules.auth.ElberexAuthModule;
import com.elberex.router.Router;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.assembly.Assembly;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: creates the event bus, the key-value store and the assembly at onCreate, and
 * starts the first module when the launcher hands itself over.
 */
public class BaseApp extends BaseApplication {

    private static BaseApp application;

    private Assembly assembly;

    private AppEventBus appEventBus;

    private KeyValueStore keyValueStore;

    private final Router<Module> moduleRouter = new Router<>();

    private final List<ElberexModule<?, ?>> modules = new ArrayList<>();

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
        moduleRouter.addNavigationOperator(new ModuleNavigationOperator());
        modules.add(new ProfileModule(new ProfileAndroidRouter(new Router<>()), assembly, appEventBus));
        modules.add(new RatingModule(new RatingAndroidRouter(new Router<>()), assembly, appEventBus));
        modules.add(new EventsModule(new EventsRouter(new Router<>()), assembly, appEventBus));
        modules.add(new GiftStoreModule(new GiftStoreRouter(new Router<>(), isTablet()), assembly, appEventBus));
        // The content modules, each on a router of its own, in drawer order.
        for (ElberexModule<?, ?> module : modules) {
            if (module.getDependencies() != null) assembly.addContainer(module.getDependencies());
            appEventBus.addListeners(module.getModuleEventListener());
        }
    }

    /**
     * A tablet shows lists and details side by side.
     */
    public boolean isTablet() {
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The content modules, in drawer order.
     */
    public List<ElberexModule<?, ?>> getModules() {
        return modules;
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

    public Router<Module> getModuleRouter() {
        return moduleRouter;
    }

    /**
     * Leaves the auth module for the first module the configuration offers.
     */
    public void startMainModule() {
        if (!modules.isEmpty()) moduleRouter.newRoot(modules.get(0));
    }

    @Override
    public void startAppFromLauncher(Activity activity) {
        String deeplink = activity.getIntent().getDataString();
        ElberexAuthModule authModule = new ElberexAuthModule(assembly, appEventBus, false);
        authModule.getRouter().startSplashScreen(new SplashArguments(false, deeplink));
        moduleRouter.newRoot(authModule);
        activity.startActivity(new Intent(activity, ContainerActivity.class));
        activity.finish();
    }
}
