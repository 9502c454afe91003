package com.elberex.learningprograms

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.NewMaterialCounterProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.learning_programs.R

/**
 * The module's drawer row; its count is new programs plus checked materials.
 */
class LearnProgramsModuleDescription(
    context: Context,
    configurationManager: ConfigurationManager,
    counterProvider: NewMaterialCounterProvider?
) : ElberexModuleDescription(context.getString(R.string.module_title_learning_programs), R.drawable.ic_learning_programs, counterProvider)
