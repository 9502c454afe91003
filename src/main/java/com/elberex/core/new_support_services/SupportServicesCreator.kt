package com.elberex.core.new_support_services

import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.repository.CompoundRepository

/**
 * Makes the services of the modules of one configuration type, one set per module id.
 */
interface SupportServicesCreator {

    /** The configuration's module type these services serve. */
    val type: String

    /**
     * Null is allowed here and in createEventListener; the store then keeps the module with no
     * sync or no listeners.
     */
    fun createSynchronizable(moduleId: Int): SupportSynchronizable?

    fun createEventListener(moduleId: Int): SupportEventListenersManager?

    /** The module's data; none by default. */
    fun createRepository(moduleId: Int): CompoundRepository<*>? = null

    /** The module's reminders; none by default. */
    fun createRemindersSection(moduleId: Int): ReminderHandler? = null

    /** The module's drawer row; none by default. */
    fun createDescription(moduleId: Int): ElberexModuleDescription? = null
}
