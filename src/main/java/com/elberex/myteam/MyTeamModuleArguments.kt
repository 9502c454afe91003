package com.elberex.myteam

import com.elberex.modules.ModuleArguments

/**
 * The link the module was opened with.
 */
class MyTeamModuleArguments(val data: String) : ModuleArguments
