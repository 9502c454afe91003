package com.elberex.core.services.isnew

import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import javax.inject.Inject

/**
 * Tells the app that a module's new materials changed, so its counter is worked out again.
 */
open class IsNewService @Inject constructor(private val eventBus: AppEventBus) {

    /**
     * Fired on the UI thread so handlers may update views; the module id tells which counter to
     * redo.
     */
    fun changed(moduleId: Int) = eventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(moduleId))
}

/**
 * The same for results checked on the server: they count as new until they are opened.
 */
class IsCheckedService @Inject constructor(eventBus: AppEventBus) : IsNewService(eventBus)
