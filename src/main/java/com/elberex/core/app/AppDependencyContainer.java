package com.elberex.core.app;

import android.content.Context;

import com.elberex.BuildConfig;
import com.elberex.core.di.annotations.AppVersion;
import com.elberex.core.di.annotations.CompanyId;
import com.elberex.core.di.annotations.IsAppFromMarket;
import com.elberex.core.di.annotations.IsUnitedBuild;
import com.elberex.core.events.AppEventBus;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.DependencyContainer;

import org.codejargon.feather.Provides;

/**
 * The application's own bindings: the shared instances BaseApp holds and the named build values.
 */
class AppDependencyContainer implements DependencyContainer {

    private final BaseApp app;

    AppDependencyContainer(BaseApp app) {
        this.app = app;
    }

    @Provides
    public Context provideContext() {
        return app;
    }

    @Provides
    @AppContext
    public Context provideAppContext() {
        return app;
    }

    @Provides
    public AppEventBus provideEventBus() {
        return app.getAppEventBus();
    }

    @Provides
    public KeyValueStore provideKeyValueStore() {
        return app.getKeyValueStore();
    }

    @Provides
    @AppVersion
    public String provideAppVersion() {
        return BuildConfig.VERSION_NAME;
    }

    @Provides
    @CompanyId
    public int provideCompanyId() {
        return app.getKeyValueStore().getInt(COMPANY_ID_KEY, 0);
    }

    @Provides
    @IsUnitedBuild
    public boolean provideIsUnitedBuild() {
        return BuildConfig.FLAVOR.startsWith("Elberex_united");
    }

    @Provides
    @IsAppFromMarket
    public boolean provideIsAppFromMarket() {
        return !BuildConfig.DEBUG;
    }

    static final String COMPANY_ID_KEY = "company_id";
}
