package com.elberex.message_chat;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.events.AppEventListener;
import com.elberex.core.events.CoreEvents;
import com.elberex.core.module.ElberexModule;
import com.elberex.core.providers.admin_channel.MessagesProvider;
import com.elberex.message_chat.service.NewMessageEvent;
import com.elberex.screens.assembly.Assembly;

import java.util.List;

/**
 * The messages module: the administrator's thread, and the count of its unread pushes for the
 * drawer. It only declares the messages database and the admin notification channel; the
 * platform's module binds them.
 */
public class MessagesModule extends ElberexModule<MessagesChatAndroidRouter, MessagesModuleArguments> {

    public static final int MODULE_ID = 43792;

    public MessagesModule(MessagesChatAndroidRouter router, Assembly assembly, AppEventBus eventBus) {
        super(router, assembly, eventBus);
    }

    @Override
    public int getId() {
        return MODULE_ID;
    }

    /**
     * Opening the module shows the messages, so the stored ones count as read from here on.
     */
    @Override
    public void beforeStart() {
        super.beforeStart();
        // The messages are marked read before IsNewChanged fires, so listeners already see the new
        // count.
        assembly.getInstance(MessagesProvider.class).markAllRead();
        eventBus.fireEvent(new CoreEvents.IsNewChanged(MODULE_ID));
        // Routing comes last, after the read state and the count are settled.
        getRouter().handleModuleArguments(getArguments());
    }

    /**
     * A pushed message shows in the drawer's count at once.
     */
    @Override
    public List<AppEventListener> getModuleEventListener() {
        // Adds to the parent's listeners rather than replacing them.
        List<AppEventListener> listeners = super.getModuleEventListener();
        listeners.add(event -> {
            // Only messages for this module's id move the drawer; events for other modules pass
            // by.
            if (event instanceof NewMessageEvent && ((NewMessageEvent) event).getModuleId() == MODULE_ID) eventBus.fireEvent(new CoreEvents.UpdateDrawer());
        });
        return listeners;
    }

    @Override
    protected int recalculateNewMaterialsCount() {
        // The drawer's count is the unread stored messages, which beforeStart sets to zero.
        return assembly.getInstance(MessagesProvider.class).getUnreadCount();
    }
}
