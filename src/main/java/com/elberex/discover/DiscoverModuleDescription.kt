package com.elberex.discover

import android.content.Context
import com.elberex.R
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.NewMaterialCounterProvider
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * The discover videos' drawer row.
 */
class DiscoverModuleDescription(
    context: Context,
    @Suppress("UNUSED_PARAMETER") configurationManager: ConfigurationManager,
    counterProvider: NewMaterialCounterProvider?
) : ElberexModuleDescription(context.getString(R.string.discover_module_title), R.drawable.ic_discover, counterProvider)
