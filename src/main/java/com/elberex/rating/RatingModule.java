/*
 * Registers the rating screens as an app module. On start it opens the main screen only when the
 * router shows none, then passes any module arguments to the router. It reports a new-items count
 * read from the key-value store, and it syncs rewards only when the configuration allows the
 * "achievements" module. getDependencies supplies a named logger, a singleton DAO provider built
 * on the application context, and a binding from the context interactor interface to its
 * implementation.
 */
package com.elberex.rating;

import android.content.Context;

import com.elberex.core.app.BaseApp;
import com.elberex.core.data.RatingDao;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.configuration.ConfigurationModule;
import com.elberex.core.services.synchronization.ModuleSynchronizable;
import com.elberex.core.services.synchronization.RewardsStateHandler;
import com.elberex.core.services.synchronization.RewardsSyncService;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.downloadable.Downloadable;
import org.codejargon.feather.Provides;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.modules.ModuleArguments;
import com.elberex.objectstore.DaoProvider;
import com.elberex.rating.services.RatingContextInteractorService;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import java.util.Collections;
import java.util.List;

import javax.inject.Singleton;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import javax.inject.Named;

public class RatingModule extends ElberexModule<RatingAndroidRouter, ModuleArguments> implements ModuleSynchronizable {
    public static final int MODULE_ID = 43800;
    public static final String LINK_USER = "user";
    public static final String LINK_RATINGS = "ratings";
    public static final String LINK_RATING = "rating";
    public static final String LINK_BADGES = "badges";


    public RatingModule(
            final RatingAndroidRouter router,
            final Assembly assembly,
            final AppEventBus appEventBus
    ) {
        super(router, assembly, appEventBus);
    }

    @Override
    public void beforeStart() {
        super.beforeStart();
        // The main screen is started only when the router has no current screen, and arguments are
        // handled after that, so they reach a router that already shows a screen.
        if (getRouter().getCurrentScreen() == null) getRouter().startMainScreen();
        if (getArguments() != null) {
            getRouter().handleModuleArguments(getArguments());
        }
    }

    @Override
    public void build() {
    }

    @Override
    protected int recalculateNewMaterialsCount() {
        // The badge count is not computed here; it is the integer stored under
        // RewardsStateHandler.NEW_COUNT_KEY.
        return this.assembly.getInstance(KeyValueStore.class).getInt(RewardsStateHandler.NEW_COUNT_KEY);
    }

    @Override
    public void syncData(final UpdateListener listener) throws InterruptedException {
        // Sync is allowed by default, and only a configuration entry keyed "achievements" can turn
        // it off. If the manager or its module list is null, the flag stays true. If several
        // entries share that key, the last one wins.
        boolean canUpdateRewards = true;
        final ConfigurationManager configurationManager = this.assembly.getInstance(ConfigurationManager.class);
        if (configurationManager != null) {
            final List<ConfigurationModule> modules = configurationManager.getModules();
            if (modules != null) {
                for (final ConfigurationModule module : modules) {
                    if (module.getKey().equals("achievements")) {
                        canUpdateRewards = module.isAvailable();
                    }
                }
            }
        }
        if (!canUpdateRewards) {
            // A skipped sync still reports completion, so the caller gets its end callback either
            // way.
            listener.onEndUpdate();
            return;
        }
        // The sync runs through the application-wide assembly rather than this module's assembly.
        // The wrapper passes completion and errors on to the caller's listener.
        BaseApp.getApplication().getAssembly().getInstance(RewardsSyncService.class).sync(new UpdateListener() {
            @Override
            public void onEndUpdate() {
                listener.onEndUpdate();
            }

            @Override
            public void onError(Exception e) {
                // The stack trace is printed before the error is forwarded, so both the log and
                // the caller see it.
                e.printStackTrace();
                listener.onError(e);
            }
        });
    }

    @Override
    public int getId() {
        return MODULE_ID;
    }

    @Override
    public List<? extends Downloadable> getDataForPreload() {
        // This module has nothing to preload, so the list is empty.
        return Collections.emptyList();
    }

    @Override
    public DependencyContainer getDependencies() {
        return new DependencyContainer() {
            @Provides
            @Named("rating")
            public Logger provideLogger() {
                return LoggerFactory.getLogger("Rating module log");
            }

            @RatingDao
            @Singleton
            @Provides
            public DaoProvider providesDBHelper(@AppContext Context appContext) {
                return new RatingDaoProvider(appContext);
            }

            @Provides
            public RatingContextInteractorService providesContextInteractor(final RatingContextInteractorServiceImpl service) {
                return service;
            }

        };
    }
}
