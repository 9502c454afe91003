package com.elberex.profile.utils

import com.elberex.core.data.beans.Download

/**
 * What the profile's screens need of the device: the network and the downloaded materials.
 */
interface IProfileInteractorContextService {

    fun isOnline(): Boolean

    /**
     * The materials downloaded, downloading or waiting; blocks.
     */
    fun getDownloads(): List<Download>

    /**
     * Deletes the material's files and takes it out of the downloads.
     */
    fun removeDownload(download: Download)

    /**
     * Keeps what was downloaded, so resumeDownload can go on from it.
     */
    fun pauseDownload(download: Download)

    /**
     * Downloads the material again, or on from where it paused.
     */
    fun resumeDownload(download: Download)
}
