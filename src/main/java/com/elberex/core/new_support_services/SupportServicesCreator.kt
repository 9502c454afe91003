package com.elberex.core.new_support_services

import com.elberex.core.services.repository.CompoundRepository

/**
 * Makes the services of the modules of one configuration type, one set per module id.
 */
interface SupportServicesCreator {

    /** The configuration's module type these services serve. */
    val type: String

    fun createSynchronizable(moduleId: Int): SupportSynchronizable?

    fun createEventListener(moduleId: Int): SupportEventListenersManager?

    /** The module's data; none by default. */
    fun createRepository(moduleId: Int): CompoundRepository<*>? = null
}
