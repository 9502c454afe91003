/*
 * Gives the support screen the configured support contacts. They are read from the configuration
 * manager on each access, so a configuration change shows on the next read.
 */
package com.elberex.core.screens.contact_support

import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationSupportBean
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

open class SupportInteractor @Inject constructor(private val configurationManager: ConfigurationManager) : Interactor() {

    /** Null when the configuration names no support. */
    val support: ConfigurationSupportBean?
        get() = configurationManager.support
}
