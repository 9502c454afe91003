package com.elberex.core.services

import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * Which modules the configuration lets the user open, and in what order it lists them.
 */
class ModuleAvailabilityProvider @Inject constructor(private val configurationManager: ConfigurationManager) {

    /**
     * A module absent from the configuration, or whose flag is null, counts as unavailable.
     */
    fun isModuleAvailable(key: String): Boolean =
        configurationManager.getSupportModuleConfiguration(key)?.isAvailable == true

    /**
     * The module's place in the configuration; modules it lacks come last.
     */
    fun getModuleOrder(key: String): Int =
        configurationManager.modules.indexOfFirst { it.key == key }.takeIf { it >= 0 } ?: Int.MAX_VALUE
}
