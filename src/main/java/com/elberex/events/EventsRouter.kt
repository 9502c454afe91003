/*
 * Turns the events module's entry arguments into screen stacks through the base router's newRoot
 * and forward calls. The list opens on a named tab, and an event's details open either alone or
 * over that list.
 */
package com.elberex.events

import com.elberex.core.screens.BaseRouter
import com.elberex.events.screens.details.EventDetailsArguments
import com.elberex.events.screens.details.EventDetailsScreen
import com.elberex.events.screens.events.EventsArguments
import com.elberex.events.screens.events.EventsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The events' routes: the list of a tab and an event's details.
 */
class EventsRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    fun startMainScreen(tab: String = EventsModule.TAB_SCHEDULED) = newRoot(EventsScreen::class.java, EventsArguments(tab))

    fun handleModuleArguments(arguments: EventsModuleArguments) {
        val id = arguments.id
        // The three cases follow from id and skipHome. With no id, only the tab's list opens. With
        // skipHome, the details alone become the root. Otherwise the list starts first and the
        // details are forwarded over it. For example, id 7 with skipHome false and tab "plans"
        // gives the plans list with event 7 on top.
        when {
            id == null -> startMainScreen(arguments.tab)
            arguments.skipHome -> newRoot(EventDetailsScreen::class.java, EventDetailsArguments(id))
            else -> {
                startMainScreen(arguments.tab)
                startEventDetailsScreen(id)
            }
        }
    }

    fun startEventDetailsScreen(id: Int) = forward(EventDetailsScreen::class.java, EventDetailsArguments(id))
}
