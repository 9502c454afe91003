package com.elberex.learn.services.repo

import com.elberex.learn.data.db.providers.statistic.ScormStatisticProvider
import com.elberex.learn.services.LearnContextInteractorService
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * Sends the stored SCORM progress to the server; a message stays stored until it was sent.
 */
@Singleton
class LearnStatisticSendRepository @Inject constructor(
    private val provider: ScormStatisticProvider,
    private val service: LearnContextInteractorService
) {

    /**
     * Only one send pass runs at a time. A pass started meanwhile waits, then sends whatever is
     * still stored.
     */
    private val mutex = Mutex()

    fun hasStatistic() = provider.list.isNotEmpty()

    /**
     * True while a send pass holds the lock.
     */
    fun inProgress() = mutex.isLocked

    /** Stores the message and sends the stored ones in the background. */
    fun add(trainingId: Int, message: String) {
        provider.add(trainingId, message)
        // A new scope on every call, tied to no screen, so the send goes on after the screen
        // closes.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                sendData()
            } catch (e: Exception) {
                // A failed send leaves its message and the later ones stored for the next pass.
                e.printStackTrace()
            }
        }
    }

    /** Sends the messages in order, each deleted once the server took it. */
    suspend fun sendData() = mutex.withLock {
        for (statistic in provider.list) {
            // A null message is sent as "".
            service.sendScormProgress(statistic.trainingId, statistic.message.orEmpty())
            // Deleted only after the server answered. A failure stops the loop before this point,
            // so the order is kept.
            provider.delete(statistic)
        }
    }
}
