package com.elberex.learn

import android.content.Context
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.NewMaterialCounterProvider
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * The courses' drawer row, its badge the count of new trainings.
 */
class LearnModuleDescription(
    context: Context,
    @Suppress("UNUSED_PARAMETER") configurationManager: ConfigurationManager?,
    counterProvider: NewMaterialCounterProvider?
) : ElberexModuleDescription(context.getString(R.string.learn_module_title), R.drawable.ic_learn, counterProvider) {

    /** The row of a configured trainings module, counted by its support services. */
    constructor(moduleId: Int) : this(
        BaseApp.getApplication(), null,
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
            .getEventListenersManager(moduleId)?.newMaterialCounterProvider
    )
}
