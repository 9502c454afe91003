package com.elberex.core.services.repository

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A module's data from two sources: what the device stores and what the server gives, which is
 * stored in turn. A module's repository says how to read, load and store its data.
 */
abstract class CompoundRepository<T : Any> : CoroutineScope {

    /**
     * A SupervisorJob, so one failed load does not cancel the repository's other loads.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + job

    @Volatile
    private var sending = false

    /** The stored data, or null when nothing is stored. */
    protected abstract suspend fun loadLocal(vararg args: Any): T?

    /** The data from the server. */
    protected abstract suspend fun loadRemote(vararg args: Any): T

    /** Stores data loaded from the server. */
    protected abstract suspend fun save(data: T)

    /** Sends the statistics stored on the device; nothing by default. */
    protected open suspend fun sendLocalStatistics() {}

    /** Forgets the stored data; nothing by default. */
    open fun clear() {}

    /**
     * Emits the stored data, then loads, stores and emits the server's, on the main thread. A
     * failure of the server part reaches onError; onCompleted comes last either way.
     */
    fun getData(listener: EmitListener<T>, vararg args: Any) {
        launch {
            try {
                // Nothing stored gives no LOCAL emit; a failure here also skips the server load.
                loadLocal(*args)?.let { withContext(Dispatchers.Main) { listener.onSuccess(it, DataSource.LOCAL) } }
                val remote = loadRemote(*args)
                save(remote)
                withContext(Dispatchers.Main) { listener.onSuccess(remote, DataSource.REMOTE) }
            } catch (e: CancellationException) {
                // Rethrown so cancel() stops the load without onError or onCompleted.
                throw e
            } catch (e: Exception) {
                withContext(Dispatchers.Main) { listener.onError(e) }
            }
            // Outside the try so it follows both success and onError.
            withContext(Dispatchers.Main) { listener.onCompleted() }
        }
    }

    /** Stops the loads [getData] started. */
    fun cancel() = job.cancelChildren()

    /**
     * Loads the server's data and stores it, telling the listener on the caller's thread.
     */
    suspend fun updateSaveData(listener: EmitListener<T>) {
        try {
            // Called without arguments, so the repository must load its default data.
            val remote = loadRemote()
            save(remote)
            listener.onSuccess(remote, DataSource.REMOTE)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            listener.onError(e)
        }
        listener.onCompleted()
    }

    /**
     * True while sendStatistics runs; it does not stop a second send.
     */
    fun isSending(): Boolean = sending

    suspend fun sendStatistics() {
        sending = true
        try {
            sendLocalStatistics()
        } finally {
            sending = false
        }
    }
}
