/*
 * Profile feature module. When it starts, it makes sure the router has a main screen and then
 * passes any ProfileModuleArguments to the router. It supplies Feather bindings for the profile
 * API, context service, resource manager and logger. Its sync step ends at once, and its preload
 * list holds at most the user's small avatar image.
 */
package com.elberex.profile;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.elberex.core.app.BaseApp;
import com.elberex.core.data.api.ApiFile;
import com.elberex.core.data.api.Image;
import com.elberex.core.data.user.UserStorage;
import com.elberex.core.di.annotations.BaseUrl;
import com.elberex.core.events.AppEventBus;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.screens.profile.ProfileModuleArguments;
import com.elberex.core.services.configuration.ConfigurationManager;
import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.core.services.synchronization.ModuleSynchronizable;
import com.elberex.core.services.synchronization.UpdateListener;
import com.elberex.core.utils.StringUtils;
import com.elberex.downloadable.DownloadServiceBinder;
import com.elberex.downloadable.Downloadable;
import org.codejargon.feather.Provides;
import com.elberex.modules.ModuleArguments;
import com.elberex.profile.services.ProfileApiService;
import com.elberex.profile.services.ProfileInteractorContextService;
import com.elberex.profile.utils.IProfileInteractorContextService;
import com.elberex.profile.utils.IResourceManager;
import com.elberex.profile.utils.ProfileResourceManager;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;
import com.j256.ormlite.logger.Logger;
import com.j256.ormlite.logger.LoggerFactory;

import java.util.Collections;
import java.util.List;

import javax.inject.Singleton;

import okhttp3.OkHttpClient;

public class ProfileModule extends ElberexModule<ProfileAndroidRouter, ModuleArguments> implements ModuleSynchronizable {

    public static final String LINK_PROFILE = "profile";
    public static final String TAB_ID = "personal_data_status_change";
    public static final int PERSONAL_DATA_MODULE_ID = 20032019;
    /**
     * Returned by getId and matched by the module description factory to build the profile
     * description.
     */
    public static final int MODULE_ID = 43786;

    private String title;
    private Drawable icon;
    private Drawable activeIcon;

    public ProfileModule(ProfileAndroidRouter router, Assembly assembly, AppEventBus appEventBus) {
        super(router, assembly, appEventBus);
    }

    @Override
    public void beforeStart() {
        // The main screen is started only when the router shows nothing, so resuming the module
        // keeps the screen stack it already has.
        if (getRouter().getCurrentScreen() == null) getRouter().startMainScreen(null);
        // The cast throws ClassCastException if the module carries some other ModuleArguments
        // type. Null, meaning nothing was passed or the arguments were cleared after an earlier
        // start, passes the cast and is skipped.
        final ProfileModuleArguments profileModuleArguments = (ProfileModuleArguments) getArguments();
        if (profileModuleArguments != null) getRouter().handleModuleArguments(profileModuleArguments);
    }

    @Override
    public DependencyContainer getDependencies() {
        return new DependencyContainer() {

            @Provides
            ProfileApiService providesApi(@BaseUrl String baseUrl, OkHttpClient okHttpClient, AppEventBus eventBus) {
                return new ProfileApiService(baseUrl, okHttpClient, eventBus);
            }

            // A single context service per injector is shared by everything that asks for
            // IProfileInteractorContextService.
            @Singleton
            @Provides
            IProfileInteractorContextService providesContextService(@AppContext Context context,
                                                                    DownloadServiceBinder downloadServiceBinder,
                                                                    OkHttpClient okHttpClient, NetworkStateProvider networkStateProvider){
                return new ProfileInteractorContextService(context, downloadServiceBinder, okHttpClient, networkStateProvider);
            }

            @Singleton
            @Provides
            IResourceManager provideResourceManager(ConfigurationManager configurationManager, @AppContext Context context) {
                return new ProfileResourceManager(configurationManager, context);
            }

            @Provides
            public Logger provideLogger() {
                return LoggerFactory.getLogger("Profile module log");
            }
        };
    }

    @Override
    public void build() {

    }

    @Override
    public int getId() {
        return MODULE_ID;
    }

    @Override
    public void syncData(UpdateListener listener) {
        // The profile module has no data of its own to sync, so it reports the end straight away
        // and the listener is not left waiting.
        listener.onEndUpdate();
    }

    @Override
    public List<? extends Downloadable> getDataForPreload() {
        // Any Throwable, including a missing user or avatar or an unavailable UserStorage, makes
        // the method return an empty list instead of failing the preload.
        try {
            final Image image = new Image();
            final UserStorage userStorage = BaseApp.getApplication().getAssembly().getInstance(UserStorage.class);
            // If the avatar has no small-size URL, there is nothing to download and the list stays
            // empty.
            if (StringUtils.isEmpty(userStorage.getUser().getAvatar().getAnySizeUrl(Image.Size.SMALL))) return Collections.emptyList();
            // The URL from the same lookup becomes the image's small file, with -1L as the
            // ApiFile's second argument, and that single image is the whole preload list.
            image.setSmall(new ApiFile(userStorage.getUser().getAvatar().getAnySizeUrl(Image.Size.SMALL), -1L));
            return Collections.singletonList(image);
        } catch (Throwable throwable) {
            return Collections.emptyList();
        }
    }
}
