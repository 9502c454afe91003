/*
 * Meets the profile screens' device needs: network state from the provider, the download list from
 * the app's DownloadsProvider, and download actions through its own DownloadManager. The provider
 * is fetched lazily from the application's assembly on first use. So it only has to be obtainable
 * once downloads are first read, not when this service is built.
 */
package com.elberex.profile.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.Download
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.profile.utils.IProfileInteractorContextService
import okhttp3.OkHttpClient

class ProfileInteractorContextService(
    @Suppress("UNUSED_PARAMETER") context: Context,
    @Suppress("UNUSED_PARAMETER") downloadServiceBinder: DownloadServiceBinder,
    @Suppress("UNUSED_PARAMETER") okHttpClient: OkHttpClient,
    private val networkStateProvider: NetworkStateProvider
) : IProfileInteractorContextService {

    private val downloadManager = DownloadManager()

    private val downloadsProvider by lazy { BaseApp.getApplication().assembly.getInstance(DownloadsProvider::class.java) }

    override fun isOnline() = networkStateProvider.isConnected

    override fun getDownloads(): List<Download> =
        downloadsProvider.getDownloadsWithoutNone().filterNotNull().filter { it.status != Download.STATUS_DELETED }

    override fun removeDownload(download: Download) {
        // A download with no downloadable object is left untouched.
        download.downloadable?.let { downloadManager.remove(download.entityId, download.entityType, it) }
    }

    override fun pauseDownload(download: Download) = downloadManager.pause(download.entityId, download.entityType, download.downloadable)

    override fun resumeDownload(download: Download) = downloadManager.download(download.downloadable)
}
