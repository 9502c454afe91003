/*
 * Opens the phone dialer on the support number from the configuration. The subject, extra-info and
 * email parameters play no part here.
 */
package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

/**
 * Opens the dialer with the configured support phone.
 */
class PhoneCallAppLauncher @Inject constructor(private val configurationManager: ConfigurationManager) : ExternalAppLauncher {

    override fun start(subject: String?, additionalInfo: Boolean, email: String?) {
        // Without a configured support phone, nothing opens.
        val phone = configurationManager.configuration.support?.phone ?: return
        // The application context has no activity task, so the intent needs
        // FLAG_ACTIVITY_NEW_TASK. ACTION_DIAL only fills in the number; it does not place the
        // call.
        BaseApp.getApplication().startActivity(
            Intent(Intent.ACTION_DIAL, Uri.parse("tel:$phone")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        )
    }
}
