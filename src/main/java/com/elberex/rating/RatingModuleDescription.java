/*
 * Builds the rating module's drawer entry by passing its localized title, its icon and the counter
 * provider to the base description.
 */
package com.elberex.rating;

import android.content.Context;

import com.elberex.R;
import com.elberex.core.module.ElberexModuleDescription;
import com.elberex.core.module.NewMaterialCounterProvider;
import com.elberex.core.services.configuration.ConfigurationManager;

/**
 * The rating's drawer row; its count is the rewards not yet seen.
 */
public class RatingModuleDescription extends ElberexModuleDescription {

    public RatingModuleDescription(Context context, ConfigurationManager configurationManager,
                                   NewMaterialCounterProvider counterProvider) {
        // The title string is read once, at construction, in the locale active then.
        super(context.getString(R.string.rating_title), R.drawable.ic_rating, counterProvider);
    }
}
