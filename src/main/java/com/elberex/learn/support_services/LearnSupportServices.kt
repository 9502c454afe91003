/*
 * Declares the module type "trainings" and builds its reminder handlers, synchronizable, event
 * listener manager and description, each given the same moduleId.
 */
package com.elberex.learn.support_services

import com.elberex.core.new_support_services.SupportServicesCreator
import com.elberex.learn.LearnModuleDescription

class LearnSupportServices : SupportServicesCreator {
    override val type = "trainings"

    override fun createRemindersSection(moduleId: Int) = LearnReminderHandlers(moduleId)

    override fun createSynchronizable(moduleId: Int) = LearnSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int) = LearnEventListenersManager(moduleId)

    override fun createDescription(moduleId: Int) = LearnModuleDescription(moduleId)
}
