package com.elberex.info

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.NewMaterialCounterProvider
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * The drawer row of the knowledge base, with its count of new catalogues and materials.
 */
class InfoModuleDescription(
    context: Context,
    @Suppress("UNUSED_PARAMETER") configurationManager: ConfigurationManager,
    counterProvider: NewMaterialCounterProvider?
) : ElberexModuleDescription(context.getString(R.string.info_module_title), R.drawable.ic_module_info, counterProvider)
