package com.elberex.core.services

/**
 * Told how a [FullSyncService] run ended.
 */
interface FullSyncListener {
    /** Everything unsent reached the server. */
    fun onSyncFinished()

    /** Nothing was waiting to be sent. */
    fun onSyncNotNeeded()

    /** Some data could not be sent. */
    fun onSyncFailed()

    /** The run could not start, e.g. without a network. */
    fun onSyncError()
}
