package com.elberex.events

import com.elberex.modules.ModuleArguments

/**
 * Opens the events on a [tab] ("scheduled" or "plans"), or the event [id] over it; [skipHome]
 * leaves the list out under the event.
 */
class EventsModuleArguments(val id: Int?, val skipHome: Boolean, val tab: String) : ModuleArguments
