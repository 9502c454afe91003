package com.elberex.core.services.analytics

import com.elberex.core.services.configuration.OnConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean

/**
 * Where the app's analytics actions go; the chosen mobile service gives the app's tracker.
 */
interface AnalyticTracker : OnConfigurationChangeListener {

    fun sendAction(action: String, vararg attributes: Attribute)

    /**
     * Configuration changes are ignored unless a tracker overrides this.
     */
    override fun onConfigurationChange(item: ConfigurationBean) = Unit

    /**
     * A tracker that sends nothing, for a device without analytics services.
     */
    class Empty : AnalyticTracker {
        /**
         * Every action is dropped.
         */
        override fun sendAction(action: String, vararg attributes: Attribute) = Unit
    }
}
