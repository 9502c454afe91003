package com.elberex.tasks

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.NewMaterialCounterProvider
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * The tasks row of the drawer.
 */
class TasksModuleDescription(
    context: Context,
    configurationManager: ConfigurationManager,
    counterProvider: NewMaterialCounterProvider?
) : ElberexModuleDescription(context.getString(R.string.tasks_module_title), R.drawable.ic_tasks, counterProvider)
