/*
 * Gives the support layer one listener for this module. An is-new change of this module's items
 * reads the count of new trainings from the shared LearnCompoundProvider and stores it in the
 * module's counter provider.
 */
package com.elberex.learn.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.learn.services.repo.LearnCompoundProvider

/**
 * Keeps the module's count of new trainings in step with its is-new changes.
 */
class LearnEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    override fun getModuleEventListener(): MutableList<AppEventListener> = mutableListOf(
        object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                // Events that carry another module's id are ignored, so their changes never touch
                // this module's count.
                if (event is CoreEvents.IsNewChanged && event.moduleId == moduleId) recalculateNewMaterialsCount()
            }
        }
    )

    override fun recalculateNewMaterialsCount(): Int {
        val count = BaseApp.getApplication().assembly.getInstance(LearnCompoundProvider::class.java).countOfNewTrainings
        newMaterialCounterProvider.set(count)
        return count
    }
}
