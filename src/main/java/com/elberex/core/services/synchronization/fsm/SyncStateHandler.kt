package com.elberex.core.services.synchronization.fsm

/**
 * The steps of one synchronisation, which a [SyncFsm] runs in order: send, load, save.
 */
interface SyncStateHandler<T> {

    /** Sends what changed on the device; nothing by default. */
    fun send() = Unit

    /** Fetches the server's data. */
    fun load(): T

    /** Stores the fetched data. */
    fun save(data: T)

    /** The run ended: with no error when every step went through. */
    fun onFinish(error: Exception?)
}
