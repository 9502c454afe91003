package com.elberex.message_chat.service

import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.message_chat.service.admin_channel.MessagesApiService
import javax.inject.Inject

/**
 * Tells the server which of the administrator's messages the user has read; the marks wait on the
 * device until the full sync sends them.
 */
class BlockingMessageSynchronizationService @Inject constructor(
    private val provider: MessagesProvider,
    private val apiService: MessagesApiService
) {

    fun hasStatistic(): Boolean = provider.getReadNotSent().isNotEmpty()

    /**
     * A failed call leaves the marks for the next sync.
     */
    suspend fun sendData() {
        val ids = provider.getReadNotSent().map { it.id }
        if (ids.isEmpty()) return
        // Marks are cleared only when the server returned no error. Ids read during the call are
        // not in this list and stay for the next sync.
        if (apiService.sendRead(ids).error == null) provider.markReadSent(ids)
    }
}
