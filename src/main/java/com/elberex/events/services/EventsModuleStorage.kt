package com.elberex.events.services

import javax.inject.Inject

/**
 * The events' counters for the drawer.
 */
class EventsModuleStorage @Inject constructor(private val isNewProvider: EventsIsNewProvider) {

    /**
     * One per unseen event id across both tabs.
     */
    fun getAllCount(): Int = isNewProvider.count()
}
