/*
 * Android variant of the messages module that supplies two Feather bindings: a singleton messages
 * DAO provider, built from the application context, and the NotificationAdminChannel
 * implementation that the chat sync code asks for.
 */
package com.elberex.message_chat;

import android.content.Context;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.providers.MessagesDaoProvider;
import com.elberex.core.providers.admin_channel.MessagesDao;
import org.codejargon.feather.Provides;
import com.elberex.message_chat.sync.NotificationAdminChannel;
import com.elberex.objectstore.DaoProvider;
import com.elberex.screens.android.di.AppContext;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

import javax.inject.Singleton;

public class MessagesAndroidModule extends MessagesModule {

    public MessagesAndroidModule(MessagesChatAndroidRouter router, Assembly assembly, AppEventBus appEventBus) {
        super(router, assembly, appEventBus);
    }

    @Override
    public DependencyContainer getDependencies() {
        return new DependencyContainer() {
            // The MessagesDao qualifier keeps this DaoProvider apart from other DaoProvider
            // bindings, and Singleton makes the injector reuse one instance for every request.
            @Provides
            @MessagesDao
            @Singleton
            DaoProvider provideDaoProvider(@AppContext Context context) {
                return new MessagesDaoProvider(context);
            }

            @Provides
            public NotificationAdminChannel notificationAdminChannel(NotificationAdminChannelImpl impl) {
                return impl;
            }
        };
    }
}
