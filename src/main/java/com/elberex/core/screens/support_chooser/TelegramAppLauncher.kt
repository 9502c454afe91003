/*
 * Opens the configured support chat in a Telegram app, trying the known Telegram package names and
 * showing a toast when nothing can handle the link. The subject, additionalInfo and email
 * arguments are not used.
 */
package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.net.Uri
import android.widget.Toast
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

class TelegramAppLauncher @Inject constructor(private val configurationManager: ConfigurationManager) : ExternalAppLauncher {

    /**
     * start launches a Telegram application and transfers a user to support.
     *
     * @see ExternalAppLauncher.start
     */
    override fun start(subject: String?, additionalInfo: Boolean, email: String?) {
        // Without an application instance nothing is launched.
        val context: BaseApp = BaseApp.getApplication() ?: return

        try {
            val intent = Intent(Intent.ACTION_VIEW)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            intent.data =
                Uri.parse("${TELEGRAM_URL}${configurationManager.configuration.support?.telegram}")

            // The first package that resolves stays set on the intent; if neither resolves, the
            // last name stays set, startActivity throws, and the catch shows the not-installed
            // toast.
            for (pkg in TELEGRAM_PACKAGES) {
                intent.setPackage(pkg)
                val activity = context.packageManager.resolveActivity(intent, 0)
                if (activity != null) break
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(
                context,
                R.string.common_mes_app_not_install_hint_text,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    companion object {
        private const val TELEGRAM_URL = "http://telegram.me/"
        private val TELEGRAM_PACKAGES = listOf("org.telegram.messenger", "org.telegram.messenger.web")
    }
}
