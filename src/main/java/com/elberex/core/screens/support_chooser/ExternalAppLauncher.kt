package com.elberex.core.screens.support_chooser

/**
 * Opens an outside app (mail, messenger, dialer) to reach support.
 */
interface ExternalAppLauncher {

    /**
     * @param subject subject of the message, where the app takes one
     * @param additionalInfo add the app and device details to the message
     * @param email the address to write to instead of the configured one
     */
    fun start(subject: String? = null, additionalInfo: Boolean = false, email: String? = null)
}
