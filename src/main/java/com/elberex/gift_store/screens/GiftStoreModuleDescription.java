/*
 * Builds the gift store's drawer entry from the localized store title and the gift icon, and the
 * injectable constructor passes no counter provider.
 */
package com.elberex.gift_store.screens;

import android.content.Context;

import com.elberex.R;
import com.elberex.core.module.ElberexModuleDescription;
import com.elberex.core.module.NewMaterialCounterProvider;
import com.elberex.core.services.configuration.ConfigurationManager;

import javax.inject.Inject;

/**
 * The gift store's drawer row.
 */
public class GiftStoreModuleDescription extends ElberexModuleDescription {

    public GiftStoreModuleDescription(Context context, ConfigurationManager configurationManager,
                                      NewMaterialCounterProvider counterProvider) {
        // The title is read from resources here, so it follows the locale in force when this
        // object is built.
        super(context.getString(R.string.giftstore_title), R.drawable.ic_gift_store, counterProvider);
    }

    @Inject
    public GiftStoreModuleDescription(Context context, ConfigurationManager configurationManager) {
        this(context, configurationManager, null);
    }

    @Override
    public String getTitle() {
        // The base title is converted with toString so callers always get a String.
        return super.getTitle().toString();
    }
}
