/*
 * Keeps this module's new-materials counter current. An event listener watches for is-new change
 * events carrying this module's id and triggers a recount. The recount blocks until is-new data is
 * refreshed, then adds task and task-answer counts. It stores the total in the inherited counter
 * provider and also returns it.
 */
package com.elberex.tasks.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportEventListenersManager
import com.elberex.core.services.isnew.IsNewCountInteractor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

class TasksEventListenersManager(moduleId: Int) : SupportEventListenersManager(moduleId) {

    private val isNewInteractor: IsNewCountInteractor =
        BaseApp.getApplication().assembly.getInstance(IsNewCountInteractor::class.java)

    override fun getModuleEventListener(): MutableList<AppEventListener> = mutableListOf(
        object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                // Events for other module ids are ignored, so a change elsewhere never recounts
                // this module.
                if (event is CoreEvents.IsNewChanged && event.moduleId == moduleId)
                    recalculateNewMaterialsCount()
            }
        }
    )

    override fun recalculateNewMaterialsCount(): Int {
        // runBlocking holds the calling thread until the IO work ends, so the count can be
        // returned directly; for example, 3 new tasks plus 2 new answers gives 5.
        val count = runBlocking(Dispatchers.IO) {
            isNewInteractor.updateIsNew()
            isNewInteractor.getTasksIsNewCount() + isNewInteractor.getTaskAnswersIsNewCount()
        }
        newMaterialCounterProvider.set(count)
        return count
    }
}
