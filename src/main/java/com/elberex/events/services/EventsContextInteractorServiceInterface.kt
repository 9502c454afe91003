package com.elberex.events.services

import com.elberex.core.services.events.EventDto

/**
 * The events' server calls; each blocks until the answer and throws when there is none.
 */
interface EventsContextInteractorServiceInterface {

    /**
     * Throws on any failure; the interactor then falls back to storage.
     */
    fun getEvents(tab: String): List<EventDto>

    fun getEvent(id: Int): EventDto

    /**
     * Applies for the event; gives it with the user's new status.
     */
    fun signUp(id: Int): EventDto
}
