package com.elberex.core.screens.support_chooser

import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import javax.inject.Inject

class EmailAppLauncher @Inject constructor(): ExternalAppLauncher {

    private val manager = BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)

    /**
     * Starts as the configured support address and may be null when no support section is
     * configured.
     */
    private var mailTo: String? = manager.configuration.support?.mail

    /**
     * Start launches any email application.
     *
     * @param additionalInfo if true, additional information will be added to email text.
     * @see ExternalAppLauncher.start
     */
    override fun start(subject: String?, additionalInfo: Boolean, email: String?) {
        val context: BaseApp = BaseApp.getApplication() ?: return

        // A passed email replaces the stored recipient and stays in place for later start calls on
        // this instance.
        if (email != null){
            mailTo = email
        }

        try {
            val intent = Intent(Intent.ACTION_SENDTO)
            intent.data = Uri.parse("mailto:${mailTo.orEmpty()}")
            // Needed because the activity is started from the application context, not from an
            // activity.
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK

            // EXTRA_EMAIL expects an array of addresses, so the single recipient is wrapped.
            intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(mailTo))
            intent.putExtra(Intent.EXTRA_SUBJECT, subject)

            // Stays empty when the package lookup fails, and the email text then carries an empty
            // version.
            var versionName = ""
            try {
                versionName = context.packageManager.getPackageInfo(context.packageName, 0).versionName
            } catch (e: PackageManager.NameNotFoundException) {
                e.printStackTrace()
            }

            if (additionalInfo) {
                intent.putExtra(Intent.EXTRA_TEXT, userAdditionalInfo(context, versionName))
            }

            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            Toast.makeText(context, R.string.common_not_installed_email_app, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * mailTo sets the recipient of an email.
     */
    fun mailTo(mailTo: String?): EmailAppLauncher {
        // Returns this so the recipient can be set in a call chain before start.
        this.mailTo = mailTo
        return this
    }

    /**
     * getDeviceName returns the device name by the manufacturer name and model.
     */
    private fun getDeviceName(): String {
        val manufacturer = Build.MANUFACTURER
        val model = Build.MODEL
        // Avoids repeating the maker when the model already begins with it, e.g. "maker" and
        // "Model 5" give "Maker Model 5". The match is case-sensitive.
        return if (model.startsWith(manufacturer)) capitalize(model)
        else "${capitalize(manufacturer)} $model"
    }

    /**
     * capitalize translates the first character to upper case.
     */
    private fun capitalize(s: String?): String {
        // Null or empty input gives an empty string.
        if (s == null || s.isEmpty()) {
            return ""
        }
        val first = s[0]
        // Only the first character changes, e.g. "xyz" becomes "Xyz"; the rest is kept as is.
        return if (Character.isUpperCase(first)) {
            s
        } else {
            Character.toUpperCase(first).toString() + s.substring(1)
        }
    }

    /**
     * userAdditionalInfo returns the text with the app version name, Android version and device name.
     */
    private fun userAdditionalInfo(context: BaseApp, versionName: String): String =
        context.resources.getString(
            R.string.common_system_info_email,
            versionName,
            // Android version name and API level.
            "${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})",
            getDeviceName()
        )
}
