/*
 * Binds the application's shared objects for the assembly. The context, event bus and key-value
 * store come from the BaseApp this container is built with. The HTTP client, download binder and
 * analytics tracker are made here once. The event bus and store are read from BaseApp each time
 * they are requested, so BaseApp must set them before anything is taken from the assembly.
 */
package com.elberex.core.app;

import android.content.Context;

import com.elberex.BuildConfig;
import com.elberex.R;
import com.elberex.core.data.db.DownloadsProvider;
import com.elberex.core.data.db.DownloadsStatusListener;
import com.elberex.core.di.CompanyIdProvider;
import com.elberex.core.di.annotations.AppVersion;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.di.annotations.CompanyId;
import com.elberex.core.di.annotations.IsAppFromMarket;
import com.elberex.core.di.annotations.IsTablet;
import com.elberex.core.di.annotations.IsUnitedBuild;
import com.elberex.core.di.annotations.MainThread;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.services.analytics.AnalyticTracker;
import com.elberex.core.services.auth.AuthStorage;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.NamingRule;
import com.elberex.downloadable.download.FileDownloader;
import com.elberex.keyvaluestore.KeyValueStore;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.DependencyContainer;

import org.codejargon.feather.Provides;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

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
        // The plain and @AppContext bindings both give the application itself, which lives as long
        // as the process.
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
    public int provideCompanyId(CompanyIdProvider companyIdProvider) {
        // Asked of CompanyIdProvider on each request, since this binding is not a singleton.
        return companyIdProvider.get();
    }

    /**
     * The server's API address, from the {@code config_api_url} setting.
     */
    @Provides
    @BaseUrl
    public String provideBaseUrl() {
        return app.getString(R.string.config_api_url);
    }

    /**
     * The HTTP client of all server calls; sends the session's access token when there is one.
     */
    @Provides
    @Singleton
    public OkHttpClient provideOkHttpClient(final AuthStorage authStorage) {
        return new OkHttpClient.Builder()
                .addInterceptor(chain -> {
                    // Read on every request, so a token saved at sign-in or cleared at log-out
                    // applies to the next call without rebuilding this single client.
                    String token = authStorage.getAccessToken();
                    // With a null or empty token the request goes on unchanged, with no
                    // Authorization header.
                    if (token == null || token.isEmpty()) return chain.proceed(chain.request());
                    return chain.proceed(chain.request().newBuilder()
                            .header("Authorization", "Bearer " + token).build());
                })
                .build();
    }

    /**
     * The one download service; its progress goes to the downloads table as well.
     */
    @Provides
    @Singleton
    public DownloadServiceBinder provideDownloadServiceBinder(FileDownloader fileDownloader, NamingRule namingRule,
                                                              DownloadsProvider downloadsProvider) {
        DownloadServiceBinder binder = new DownloadServiceBinder(fileDownloader, namingRule);
        // Added once, as the binder is a singleton, so every download, the APK update's too,
        // reaches the downloads table.
        binder.addProgressListener(new DownloadsStatusListener(downloadsProvider));
        return binder;
    }

    @Provides
    @IsUnitedBuild
    public boolean provideIsUnitedBuild() {
        // True for any flavor whose name starts with Elberex_united.
        return BuildConfig.FLAVOR.startsWith("Elberex_united");
    }

    @Provides
    @IsTablet
    public boolean provideIsTablet() {
        return app.isTablet();
    }

    @Provides
    @IsAppFromMarket
    public boolean provideIsAppFromMarket() {
        // Calling equals on the literal also covers a null installer name, giving false;
        // UpdateRuleProvider then has the app check the server for updates.
        return "com.android.vending".equals(app.getPackageManager().getInstallerPackageName(app.getPackageName()));
    }

    @Provides
    @Singleton
    public AnalyticTracker provideAnalyticTracker() {
        AnalyticTracker tracker = app.getMobileService().getTracker();
        // With no tracker from the mobile services, an empty tracker keeps the binding non-null.
        return tracker != null ? tracker : new AnalyticTracker.Empty();
    }

    /**
     * Where Rx results reach the views.
     */
    @Provides
    @MainThread
    public Scheduler provideMainThread() {
        return AndroidSchedulers.mainThread();
    }
}
