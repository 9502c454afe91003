package com.elberex.events.services.sync

import com.elberex.core.services.events.EventDto
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.events.EventsModule
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsProvider
import javax.inject.Inject

/**
 * Brings the events of both tabs from the server into storage and marks the new ones.
 */
class EventsSyncService @Inject constructor(
    private val service: EventsContextInteractorServiceInterface,
    private val provider: EventsProvider,
    private val isNewProvider: EventsIsNewProvider
) {

    fun sync(listener: UpdateListener) {
        try {
            // Scheduled first, then plans; a failure in either skips the rest and reports one
            // error.
            listOf(EventsModule.TAB_SCHEDULED, EventsModule.TAB_PLANS).forEach { load(it) }
            listener.onEndUpdate()
        } catch (e: Exception) {
            listener.onError(e)
        }
    }

    /**
     * The tab's events from the server, stored.
     */
    fun load(tab: String): List<EventDto> = service.getEvents(tab).also { events ->
        provider.save(tab, events)
        // Ids are only added here; they go when the event is opened.
        isNewProvider.add(events.filter { it.isNew() == 1 }.map { it.id })
    }
}
