package com.elberex.learningprograms

import com.elberex.modules.ModuleArguments

/**
 * Opens the module at a program: [id] is the program's (-1 for none); with [skipHomeScreen] the
 * program's screen takes the place of the list instead of going over it.
 */
class LearningProgramsModuleArguments(
    val id: Int,
    val skipHomeScreen: Boolean
) : ModuleArguments
