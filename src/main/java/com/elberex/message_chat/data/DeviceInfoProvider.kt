/*
 * Fills the string resource messages_system_info_contact_us with the app version name, company id,
 * OS release and SDK level, a readable device name and the stored user's login. The company id is
 * read once at construction from the application's assembly, while the device name and the other
 * values are read on each get() call.
 */
package com.elberex.message_chat.data

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.message_chat.R
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

class DeviceInfoProvider @Inject constructor(
    @AppContext private val context: Context,
    private val userStorage: UserStorage
) {
    private val companyId: Int

    init {
        companyId = BaseApp.getApplication().assembly.getInstance(CompanyIdProvider::class.java)
            .get()
    }

    private val deviceName: String
        get() {
            val manufacturer = Build.MANUFACTURER
            val model = Build.MODEL
            // Keeps the manufacturer from appearing twice: "Google" with "Google Pixel" gives
            // "Google Pixel", while "samsung" with "SM-G991B" gives "Samsung SM-G991B".
            return if (model.startsWith(manufacturer)) {
                model.capitalize()
            } else {
                manufacturer.capitalize() + " " + model
            }
        }

    /**
     * Returns an empty string if the app's own package info cannot be found; the OS part looks
     * like "14 (34)".
     */
    fun get() = try {
        val pInfo = context.packageManager.getPackageInfo(context.packageName, 0)

        context.resources.getString(
            R.string.messages_system_info_contact_us,
            pInfo.versionName,
            companyId.toString(),
            Build.VERSION.RELEASE + " (" + Build.VERSION.SDK_INT + ")",
            deviceName,
            userStorage.user.login
        )
    } catch (e: PackageManager.NameNotFoundException) {
        e.printStackTrace()
        ""
    }
}
