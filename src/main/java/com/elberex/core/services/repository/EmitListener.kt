package com.elberex.core.services.repository

/**
 * Gets what a [CompoundRepository] emits: data from each source, an error, the end.
 */
interface EmitListener<in T> {
    /**
     * Called up to twice per load, LOCAL before REMOTE.
     */
    fun onSuccess(data: T, source: DataSource)

    fun onError(error: Throwable)

    fun onCompleted()
}

/**
 * Where emitted data came from.
 */
enum class DataSource {
    /** The data stored on the device. */
    LOCAL,

    /** The data just loaded from the server. */
    REMOTE
}
