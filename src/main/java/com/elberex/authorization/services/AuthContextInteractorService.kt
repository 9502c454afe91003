/*
 * Answers the update screen's questions about the device and runs the APK download through the
 * shared download service. update and getUpdateFileState both build their downloadable through apk
 * from the same URL and size. A status or file name is therefore read for a file built the same
 * way as the one update starts. Download progress reaches a listener only between its register and
 * unregister calls.
 */
package com.elberex.authorization.services

import android.content.Context
import android.net.ConnectivityManager
import android.os.Build
import android.provider.Settings
import com.elberex.authorization.screens.update.UpdateFileState
import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.api.ApiFile
import com.elberex.core.services.DownloadProgressListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.NamingRule
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * The device side of an app update: the network, the right to install, and the APK's download
 * through the download service.
 */
class AuthContextInteractorService @Inject constructor(
    @AppContext private val context: Context,
    private val binder: DownloadServiceBinder,
    private val namingRule: NamingRule,
    private val networkProvider: NetworkStateProvider
) {

    fun isConnectedWifi(): Boolean {
        val info = (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager).activeNetworkInfo
        // False when there is no active network, when it is not connected, or when it is not
        // Wi-Fi, as on mobile data; isOnline below makes no such check.
        return info != null && info.isConnected && info.type == ConnectivityManager.TYPE_WIFI
    }

    fun isOnline() = networkProvider.isConnected

    fun update(url: String, size: Long) = binder.downloadImmediately(apk(url, size))

    /**
     * Whether the user lets this app install apps (Android 8+), or allows unknown sources (before).
     */
    @Suppress("DEPRECATION")
    fun canInstallApp(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        context.packageManager.canRequestPackageInstalls()
    } else {
        // Before Android 8 the global unknown-sources setting decides; a missing setting reads as
        // the default 0, so false.
        Settings.Secure.getInt(context.contentResolver, Settings.Secure.INSTALL_NON_MARKET_APPS, 0) == 1
    }

    fun registerDownloadProgressListener(listener: DownloadProgressListener) = binder.addProgressListener(listener)

    fun unregisterDownloadProgressListener(listener: DownloadProgressListener) = binder.removeProgressListener(listener)

    fun getUpdateFileState(url: String, size: Long): UpdateFileState {
        val apk = apk(url, size)
        val status = binder.getStatus(apk)
        // DOWNLOADED marks the file as ready, DOWNLOADING or IN_QUEUE as running, and any other
        // status leaves both flags false; the file name comes from the naming rule whatever the
        // status.
        return UpdateFileState(
            status == DownloadStatus.DOWNLOADED,
            status == DownloadStatus.DOWNLOADING || status == DownloadStatus.IN_QUEUE,
            namingRule.getFilenameFromDownloadable(apk)
        )
    }

    private fun apk(url: String, size: Long) = ApiFileDownloadable(ApiFile(url, size))
}
