package com.elberex.gift_store

import com.elberex.modules.ModuleArguments

/**
 * What the store opens on: a [history] above 0 opens the orders, [mode] "replace_order" in place
 * of the catalogue, "forward_order" over it.
 */
class GiftStoreModuleArguments(val history: Int, val mode: String?) : ModuleArguments
