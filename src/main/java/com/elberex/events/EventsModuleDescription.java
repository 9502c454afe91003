/*
 * Describes the events module's drawer row: the title and icon come from the module's own
 * resources, and the count comes from the counter provider it is given.
 */
package com.elberex.events;

import android.content.Context;

import com.elberex.core.module.ElberexModuleDescription;
import com.elberex.core.module.NewMaterialCounterProvider;
import com.elberex.core.services.configuration.ConfigurationManager;

/**
 * The events' drawer row; its count is the events not yet seen.
 */
public class EventsModuleDescription extends ElberexModuleDescription {

    public EventsModuleDescription(Context context, ConfigurationManager configurationManager,
                                   NewMaterialCounterProvider counterProvider) {
        super(context.getString(R.string.events_title), R.drawable.ic_events, counterProvider);
    }
}
