/*
 * Builds the process's shared objects and decides which module the container shows. onCreate sets
 * the static instance and the fields the assembly's bindings read (event bus, key-value store,
 * mobile service) before any instance is taken from it. It then registers each content module's
 * bindings and event listeners. Module switches go through moduleRouter.newRoot: a launch with
 * nothing shown, or startAnew, puts a fresh auth module on the splash. startMainModule then opens
 * the pending link or the first configured module, and a Logout event returns to a login screen.
 */
package com.elberex.core.app;

import android.app.Activity;
import android.content.Intent;

import com.elberex.ReminderManager;
import com.elberex.attestation.AttestationModule;
import com.elberex.attestation.AttestationRouter;
import com.elberex.authorization.AuthModule;
import com.elberex.authorization.screens.splash.SplashArguments;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.new_support_services.SupportServicesStore;
import com.elberex.discover.DiscoverModule;
import com.elberex.discover.DiscoverRouter;
import com.elberex.info.InfoAndroidRouter;
import com.elberex.info.InfoModule;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.learn.LearnAndroidRouter;
import com.elberex.learn.LearnModule;
import com.elberex.learn.support_services.LearnSupportServices;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.modules.ElberexLinkParser;
import com.elberex.modules.ElberexModuleDescriptionFactory;
import com.elberex.modules.ExitModule;
import com.elberex.modules.ModuleArgumentsFactory;
import com.elberex.learningprograms.LearningProgramsModule;
import com.elberex.learningprograms.LearningProgramsRouter;
import com.elberex.learningprograms.support_services.LearningProgramSupportServices;
import com.elberex.events.EventsModule;
import com.elberex.events.EventsRouter;
import com.elberex.gift_store.GiftStoreModule;
import com.elberex.gift_store.GiftStoreRouter;
import com.elberex.profile.ProfileAndroidRouter;
import com.elberex.profile.ProfileModule;
import com.elberex.rating.RatingAndroidRouter;
import com.elberex.rating.RatingModule;
import com.elberex.modules.Module;
import com.elberex.modules.ModuleNavigationOperator;
import com.elberex.modules.auth.ElberexAuthModule;
import com.elberex.results.ResultsAndroidRouter;
import com.elberex.results.ResultsModule;
import com.elberex.message_chat.MessagesAndroidModule;
import com.elberex.message_chat.MessagesChatAndroidRouter;
import com.elberex.myteam.MyTeamAndroidRouter;
import com.elberex.myteam.MyTeamModule;
import com.elberex.router.Router;
import com.elberex.screens.Screen;
import com.elberex.screens.android.app.activity.ContainerActivity;
import com.elberex.screens.android.module.ModuleDescriptionFactory;
import com.elberex.screens.android.app.BaseApplication;
import com.elberex.screens.assembly.Assembly;
import com.elberex.services.FullSyncDependencies;
import com.elberex.services.mobile_services.data.source.MobileService;
import com.elberex.services.mobile_services.data.source.fcm.GoogleMobileService;
import com.elberex.services.mobile_services.data.source.hms.HuaweiMobileService;
import com.elberex.services.mobile_services.data.source.unknown.UnknownServiceMobileService;
import com.elberex.tasks.TasksModule;
import com.elberex.tasks.TasksRouter;
import com.elberex.tasks.support_services.TasksSupportServices;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: creates the event bus, the key-value store and the assembly at onCreate, and
 * starts the first module when the launcher hands itself over.
 */
public class BaseApp extends BaseApplication {

    /**
     * Set in onCreate and null before it; code with no Context reaches the assembly through it, as
     * getModuleTitle does.
     */
    private static BaseApp application;

    private Assembly assembly;

    private AppEventBus appEventBus;

    private KeyValueStore keyValueStore;

    private final Router<Module> moduleRouter = new Router<>();

    private MobileService mobileService;

    /**
     * A deep link waiting for sign-in: set when the splash starts or when the launcher brings a
     * link while the auth module shows, and taken once by startMainModule.
     */
    private String pendingLink;

    /**
     * The order here is the drawer order, and the first configured entry becomes the main module
     * in startMainModule.
     */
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
        // Chosen before anything is taken from the assembly, since its analytics tracker binding
        // reads this field.
        mobileService = chooseMobileService();
        assembly = new Assembly(new AppDependencyContainer(this));
        mobileService.initialize();
        moduleRouter.addNavigationOperator(new ModuleNavigationOperator());
        // The content modules, each on a router of its own, in drawer order.
        modules.add(new LearnModule(new LearnAndroidRouter(new Router<>()), assembly, appEventBus));
        modules.add(new DiscoverModule(new DiscoverRouter(new Router<>()), assembly, appEventBus));
        modules.add(new InfoModule(new InfoAndroidRouter(new Router<>(), isTablet()), assembly, appEventBus));
        modules.add(new LearningProgramsModule(new LearningProgramsRouter(new Router<>()), assembly, appEventBus));
        modules.add(new AttestationModule(new AttestationRouter(new Router<>()), assembly, appEventBus));
        modules.add(new ResultsModule(new ResultsAndroidRouter(new Router<>()), assembly, appEventBus));
        modules.add(new MessagesAndroidModule(new MessagesChatAndroidRouter(new Router<>()), assembly, appEventBus));
        modules.add(new MyTeamModule(new MyTeamAndroidRouter(new Router<>()), assembly, appEventBus));
        modules.add(new ProfileModule(new ProfileAndroidRouter(new Router<>()), assembly, appEventBus));
        modules.add(new RatingModule(new RatingAndroidRouter(new Router<>()), assembly, appEventBus));
        modules.add(new EventsModule(new EventsRouter(new Router<>()), assembly, appEventBus));
        modules.add(new GiftStoreModule(new GiftStoreRouter(new Router<>(), isTablet()), assembly, appEventBus));
        modules.add(new TasksModule(new TasksRouter(new Router<>(), isTablet()), assembly, appEventBus));
        assembly.addContainer(new FullSyncDependencies());
        for (ElberexModule<?, ?> module : modules) {
            // A module's own bindings join the assembly only when it has any; every module's event
            // listener joins the bus.
            if (module.getDependencies() != null) assembly.addContainer(module.getDependencies());
            appEventBus.addListeners(module.getModuleEventListener());
        }
        assembly.getInstance(SupportServicesStore.class).addCreator(new LearnSupportServices());
        assembly.getInstance(SupportServicesStore.class).addCreator(new LearningProgramSupportServices());
        assembly.getInstance(SupportServicesStore.class).addCreator(new TasksSupportServices());
        appEventBus.addListener(event -> {
            // Every other event is ignored here; a Logout from any module ends the session.
            if (event instanceof CoreEvents.Logout) logout();
        });
    }

    /**
     * Ends the session and goes back to the auth entry screen.
     */
    private void logout() {
        AuthStorage authStorage = assembly.getInstance(AuthStorage.class);
        // With both tokens null, the HTTP client's interceptor sends no Authorization header.
        authStorage.setAccessToken(null);
        authStorage.setRefreshToken(null);
        ElberexAuthModule authModule = new ElberexAuthModule(assembly, appEventBus, false);
        // The login screen is set on the new auth module's router before that module replaces the
        // current one as the root.
        authModule.getRouter().startLoginScreen();
        moduleRouter.newRoot(authModule);
    }

    /**
     * The first platform's services the device has: Google's, then Huawei's, else none.
     */
    private MobileService chooseMobileService() {
        // Google's services win when both are available; with neither, the unknown-service
        // fallback keeps the field non-null.
        for (MobileService service : new MobileService[]{new GoogleMobileService(this), new HuaweiMobileService(this)}) {
            if (service.isAvailable()) return service;
        }
        return new UnknownServiceMobileService();
    }

    public MobileService getMobileService() {
        return mobileService;
    }

    /**
     * A tablet shows lists and details side by side.
     */
    public boolean isTablet() {
        // The smallest width does not change with rotation, so a device at 600dp or more is a
        // tablet in both orientations; 411dp gives false.
        return getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The content modules, in drawer order.
     */
    public List<ElberexModule<?, ?>> getModules() {
        // The live list, not a copy: a caller's change also changes the drawer and the link
        // lookup.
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
     * The drawer's modules: the content modules the configuration offers, then log-out.
     */
    public List<Module> getDrawerModules() {
        List<Module> drawerModules = new ArrayList<>();
        ModuleArgumentsFactory argumentsFactory = new ModuleArgumentsFactory();
        List<ConfigurationModule> configured = assembly.getInstance(ConfigurationManager.class).getModules();
        for (ElberexModule<?, ?> module : modules) {
            for (ConfigurationModule configuration : configured) {
                // A module shows when any available configuration entry's key maps to its id.
                // break keeps it from being added twice when two entries match. The result follows
                // this list's order, not the configuration's.
                if (configuration.isAvailable() && argumentsFactory.getModuleId(configuration.getKey()) == module.getId()) {
                    drawerModules.add(module);
                    break;
                }
            }
        }
        // Log-out always ends the list, even when no content module is configured.
        drawerModules.add(new ExitModule());
        return drawerModules;
    }

    /**
     * Makes the drawer rows of the modules.
     */
    public ModuleDescriptionFactory getModuleDescriptionFactory() {
        return new ElberexModuleDescriptionFactory(this, assembly.getInstance(ConfigurationManager.class));
    }

    /**
     * Opens the module a link names, with the arguments it carries; false when no module takes it.
     */
    public boolean openLink(String link) {
        ModuleArgumentsFactory argumentsFactory = new ModuleArgumentsFactory();
        // The link's module name is turned into a module id; when no content module has that id,
        // nothing changes and false is returned.
        int id = argumentsFactory.getModuleId(new ElberexLinkParser(link).getModule());
        for (ElberexModule<?, ?> module : modules) {
            if (module.getId() == id) {
                // Arguments are set before newRoot, so the module is shown with what the link
                // carries.
                module.setArguments(argumentsFactory.getModuleArguments(module, link, true));
                moduleRouter.newRoot(module);
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves the auth module for the first module the configuration offers.
     */
    public void startMainModule() {
        String link = pendingLink;
        // Cleared before use, so a link opens at most once, even when no module takes it.
        pendingLink = null;
        if (link == null || !openLink(link)) {
            // With no link, or one no module takes, the first content module of the drawer list
            // becomes the root. ExitModule is skipped by the instanceof check, and with none
            // configured the root stays as it is.
            for (Module module : getDrawerModules()) {
                if (module instanceof ElberexModule) {
                    moduleRouter.newRoot(module);
                    break;
                }
            }
        }
        // Reminders start in both cases, after the main module is chosen.
        assembly.getInstance(ReminderManager.class).start();
    }

    /**
     * The container is left: every module's screens are dropped and no module is current, so the
     * launcher starts the app as a cold start does, with the splash and new screens.
     */
    public void dropModules() {
        List<Module> dropped = new ArrayList<Module>(modules);
        // Adds the modules the module router gives back on clearing, so an auth module not in the
        // content list has its screens dropped too.
        dropped.addAll(moduleRouter.clear());
        for (Module module : dropped) {
            // ExitModule and any other module that is not a content module are skipped.
            if (!(module instanceof ElberexModule)) continue;
            for (Screen<?, ?, ?, ?, ?> screen : ((ElberexModule<?, ?>) module).getRouter().getRouter().clear()) {
                // Only screens whose views exist are destroyed; the others are just removed from
                // their router.
                if (screen.isViewCreated()) screen.destroy();
            }
        }
    }

    /**
     * A container made anew from saved state: the old screens are dropped and the app starts
     * anew with the splash, as the icon does after Back.
     */
    public void startAnew() {
        dropModules();
        // No link is passed, so a restart from saved state opens the main module without one.
        startSplash(null);
    }

    private void startSplash(String deeplink) {
        // The link is kept both for startMainModule and in the splash arguments.
        pendingLink = deeplink;
        ElberexAuthModule authModule = new ElberexAuthModule(assembly, appEventBus, false);
        authModule.getRouter().startSplashScreen(new SplashArguments(false, deeplink));
        moduleRouter.newRoot(authModule);
    }

    @Override
    public void startAppFromLauncher(Activity activity) {
        // Null when the launching intent carries no data.
        String deeplink = activity.getIntent().getDataString();
        Intent container = new Intent(activity, ContainerActivity.class);
        // A cold start with nothing shown opens the splash. While an auth module still shows, the
        // link is kept for after sign-in, and a null link leaves an earlier one in place.
        // Otherwise the running container gets the link as its intent data.
        if (moduleRouter.getCurrent() == null) {
            startSplash(deeplink);
        } else if (moduleRouter.getCurrent() instanceof AuthModule) {
            // The app runs and nobody is signed in yet: the link opens after login.
            if (deeplink != null) pendingLink = deeplink;
        } else {
            // The app runs: its container opens the link.
            container.setData(activity.getIntent().getData());
        }
        // CLEAR_TOP with SINGLE_TOP brings back an existing container and closes the activities
        // above it, instead of stacking a second one; the launcher activity then finishes itself.
        activity.startActivity(container.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
        activity.finish();
    }
}
