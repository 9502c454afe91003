package com.elberex.core.services.configuration

import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * Told when a new configuration arrives.
 */
interface OnConfigurationChangeListener {
    /**
     * Gets the whole configuration bean; any part of it may be null.
     */
    fun onConfigurationChange(item: ConfigurationBean)
}
