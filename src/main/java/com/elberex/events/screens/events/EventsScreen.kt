/*
 * Binds the events list's presenter, view and interactor into one screen. EventsArguments carries
 * the tab the list opens on.
 */
package com.elberex.events.screens.events

import com.elberex.events.EventsRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The events of a tab.
 */
class EventsScreen @Inject constructor(presenter: EventsPresenter, view: EventsView, interactor: EventsInteractor) :
    Screen<EventsRouter, EventsPresenter, EventsView, EventsInteractor, EventsArguments>(presenter, view, interactor)

class EventsArguments(val tab: String) : ScreenArguments
