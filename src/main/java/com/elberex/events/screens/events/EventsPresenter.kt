/*
 * Drives the events list. It keeps the current tab, reloads that tab's events on every show,
 * refresh and tab change, and sends taps to the router or the view. Loads run on the IO dispatcher
 * within the presenter's main scope, and a sign-up replaces just the tapped row.
 */
package com.elberex.events.screens.events

import com.elberex.core.services.events.EventDto
import com.elberex.events.EventsModule
import com.elberex.events.EventsRouter
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The events list: loads the tab on each show, applies for an event, puts one in the calendar.
 */
class EventsPresenter @Inject constructor() : ListPresenter<EventsRouter, EventsView, EventsInteractor, EventsArguments>(),
    EventsClickListener, CoroutineScope by MainScope() {

    private var tab = EventsModule.TAB_SCHEDULED

    override fun viewCreated() {
        super.viewCreated()
        // The arguments' tab wins when given; otherwise the scheduled default stays. The tab bar
        // is then set to match.
        tab = arguments?.tab ?: tab
        view.selectTab(tab)
    }

    override fun showed() {
        super.showed()
        load()
    }

    override fun onRefresh() = load()

    fun onTabSelected(tab: String) {
        // Selecting the tab that is already current does not reload.
        if (tab == this.tab) return
        this.tab = tab
        load()
    }

    private fun load() {
        view.fadeInProgress()
        launch {
            // loadEvents falls back to the stored events when the server fails, so no try is
            // needed here.
            val events = withContext(Dispatchers.IO) { interactor.loadEvents(tab) }
            view.setEvents(events)
            view.fadeOutProgress()
        }
    }

    override fun onEventClick(event: EventDto) = router.startEventDetailsScreen(event.id)

    override fun onParticipateClick(position: Int, event: EventDto) {
        launch {
            try {
                // On success only the row at position is replaced with the event the server
                // returned.
                view.setEvent(position, withContext(Dispatchers.IO) { interactor.signUp(event.id) })
            } catch (e: Exception) {
                view.showError(e)
            }
        }
    }

    override fun addToCalendarClick(position: Int, event: EventDto, canParticipate: Boolean) = view.addToCalendar(event)

    /**
     * No event id ever counts as selected on this list.
     */
    override fun isEventSelected(id: Int) = false
}
