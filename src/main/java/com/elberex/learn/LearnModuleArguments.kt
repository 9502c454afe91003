package com.elberex.learn

import com.elberex.modules.ModuleArguments

/**
 * Opens the training [id] (its final test when [type] is "final-test"); [skipHomeScreen] puts it
 * in place of the course list instead of over it.
 */
class LearnModuleArguments(val id: Int, val skipHomeScreen: Boolean, val type: String) : ModuleArguments
