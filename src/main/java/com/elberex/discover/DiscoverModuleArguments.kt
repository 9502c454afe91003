package com.elberex.discover

import com.elberex.modules.ModuleArguments

/**
 * Opens the discover video [id] (0: the newest); [type] names what the id is ("id" from a web
 * link, empty from a push).
 */
class DiscoverModuleArguments(val id: Int, val type: String, val skipHomeScreen: Boolean) : ModuleArguments
