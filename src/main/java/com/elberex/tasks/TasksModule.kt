package com.elberex.tasks

import com.elberex.core.events.AppEventBus
import com.elberex.core.module.ElberexModule
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.screens.assembly.Assembly

/**
 * Tasks: the available tasks and the user's answers to them. Its new-items count is the one its
 * support services keep.
 */
class TasksModule(router: TasksRouter, assembly: Assembly, eventBus: AppEventBus) :
    ElberexModule<TasksRouter, TasksModuleArguments>(router, assembly, eventBus) {

    companion object {
        /**
         * Also the key under which this module's support services are looked up.
         */
        const val MODULE_ID = 25052020
    }

    override fun getId() = MODULE_ID

    override fun beforeStart() {
        // The main screen starts only on an empty router, so an existing stack is kept.
        if (router.currentScreen == null) router.startMainScreen()
        router.handleArguments(arguments)
        // Cleared once handled, so the next start does not repeat them.
        setArguments(null)
    }

    /**
     * 0 where the store has no listeners manager or counter provider for this module.
     */
    override fun recalculateNewMaterialsCount(): Int = assembly.getInstance(SupportServicesStore::class.java)
        .getEventListenersManager(MODULE_ID)?.newMaterialCounterProvider?.newMaterialsCount ?: 0
}
