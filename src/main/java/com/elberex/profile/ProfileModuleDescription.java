/*
 * Builds the profile's drawer entry by handing the superclass the localized profile title, the
 * profile icon and the counter provider that supplies the entry's new-material count.
 */
package com.elberex.profile;

import android.content.Context;

import com.elberex.R;
import com.elberex.core.module.ElberexModuleDescription;
import com.elberex.core.module.NewMaterialCounterProvider;
import com.elberex.core.services.configuration.ConfigurationManager;

/**
 * The profile's drawer row.
 */
public class ProfileModuleDescription extends ElberexModuleDescription {

    public ProfileModuleDescription(Context context, ConfigurationManager configurationManager,
                                    NewMaterialCounterProvider counterProvider) {
        super(context.getString(R.string.profile_title), R.drawable.ic_profile, counterProvider);
    }
}
