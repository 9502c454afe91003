package com.elberex.core.services

interface FullSyncService {

    /**
     * True if partition statistics exist.
     */
    val hasStatistics: Boolean

    /**
     * Every listener added here should be removed with removeListener when no longer needed.
     */
    fun addListener(listener: FullSyncListener)

    fun removeListener(listener: FullSyncListener)

    /**
     * Sync data from server.
     */
    fun sync()

    /**
     * Refresh settings for data update availability.
     */
    fun refreshUpdateState()
}
