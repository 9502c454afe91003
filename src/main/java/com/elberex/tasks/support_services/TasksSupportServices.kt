package com.elberex.tasks.support_services

import com.elberex.core.new_support_services.SupportServicesCreator

/**
 * The support services of the modules of type "tasks".
 */
class TasksSupportServices : SupportServicesCreator {

    /**
     * Must equal the type of the modules these services are made for.
     */
    override val type = "tasks"

    override fun createSynchronizable(moduleId: Int) = TasksSynchronizable(moduleId)

    override fun createEventListener(moduleId: Int) = TasksEventListenersManager(moduleId)
}
