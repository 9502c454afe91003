package com.elberex.events.screens.events

import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.events.EventDto
import com.elberex.events.EventsModule
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsProvider
import com.elberex.events.services.sync.EventsSyncService
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The events of the list and the details; each call blocks.
 */
class EventsInteractor @Inject constructor(
    private val service: EventsContextInteractorServiceInterface,
    private val syncService: EventsSyncService,
    private val provider: EventsProvider,
    private val isNewProvider: EventsIsNewProvider,
    private val eventBus: AppEventBus
) : Interactor() {

    /**
     * The tab's events from the server, or those stored when it cannot be reached.
     */
    fun loadEvents(tab: String): List<EventDto> = try {
        syncService.load(tab)
    } catch (e: Exception) {
        provider.getByTab(tab)
    }

    fun loadEvent(id: Int): EventDto = try {
        // The fresh copy replaces the stored one and keeps its tab.
        service.getEvent(id).also { provider.update(it) }
    } catch (e: Exception) {
        // The server's error is rethrown only when nothing is stored for the id.
        provider.get(id) ?: throw e
    }

    /**
     * There is no fallback here: a failed sign-up throws to the caller.
     */
    fun signUp(id: Int): EventDto = service.signUp(id).also { provider.update(it) }

    /**
     * The event was seen: it leaves the drawer's count.
     */
    fun clearIsNew(id: Int) {
        isNewProvider.remove(id)
        // Fired for the events module so its counter is read again.
        eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(EventsModule.MODULE_ID))
    }
}
