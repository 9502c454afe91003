/*
 * Registers the gift store as an app module. The router, assembly and event bus pass through the
 * base module, and the module reports a fixed id. Before start, it makes sure the router has a
 * screen and forwards any launch arguments to it.
 */
package com.elberex.gift_store;

import com.elberex.core.events.AppEventBus;
import com.elberex.core.module.ElberexModule;
import com.elberex.screens.assembly.Assembly;
import com.elberex.screens.assembly.DependencyContainer;

public class GiftStoreModule extends ElberexModule<GiftStoreRouter, GiftStoreModuleArguments> {

    public static final String LINK_SHOP = "shop";
    public static final String LINK_GIFT_STORE = "gift-store";

    public static final int MODULE_ID = 16072018;

    public GiftStoreModule(GiftStoreRouter router, Assembly assembly, AppEventBus eventBus) {
        super(router, assembly, eventBus);
    }

    @Override
    public void beforeStart() {
        // The main screen is started only when the router has nothing on screen, so a screen
        // already showing is kept. Arguments are handled after this step, so the router already
        // has a screen when it receives them.
        if (getRouter().getCurrentScreen() == null) getRouter().startMainScreen();
        GiftStoreModuleArguments arguments = getArguments();
        if (arguments != null) {
            getRouter().handleArguments(arguments);
        }
    }

    @Override
    public void build() {

    }

    @Override
    public DependencyContainer getDependencies() {
        return new DependencyContainer() {

        };
    }

    @Override
    public int getId() {
        return MODULE_ID;
    }
}
