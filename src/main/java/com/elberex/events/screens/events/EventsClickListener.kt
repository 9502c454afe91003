/*
 * The callbacks an event row raises for its taps; isEventSelected lets a row ask whether an event
 * id is selected.
 */
package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto

/**
 * Taps on an event row.
 */
interface EventsClickListener {

    fun onEventClick(event: EventDto)

    fun onParticipateClick(position: Int, event: EventDto)

    fun addToCalendarClick(position: Int, event: EventDto, canParticipate: Boolean)

    fun isEventSelected(id: Int): Boolean
}
