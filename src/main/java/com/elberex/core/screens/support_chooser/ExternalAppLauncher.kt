package com.elberex.core.screens.support_chooser

/**
 * Opens another app to reach the support.
 */
interface ExternalAppLauncher {

    /**
     * @param subject the message's subject, where the app has one
     * @param additionalInfo adds the app's and the device's versions to the message
     * @param email the address to write to instead of the configured one
     */
    fun start(subject: String?, additionalInfo: Boolean, email: String?)
}
