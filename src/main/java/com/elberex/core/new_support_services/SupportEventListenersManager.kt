package com.elberex.core.new_support_services

import com.elberex.core.events.AppEventListener
import com.elberex.core.module.NewMaterialCounterProvider

/**
 * The event bus listeners of one configured module and its count of new materials.
 */
open class SupportEventListenersManager(val moduleId: Int) {

    /** The count the module's drawer row shows; the manager sets it. */
    val newMaterialCounterProvider = NewMaterialCounter()

    /** Listeners the store puts on the application's event bus. */
    open fun getModuleEventListener(): MutableList<AppEventListener> = mutableListOf()

    open fun recalculateNewMaterialsCount(): Int = 0

    class NewMaterialCounter : NewMaterialCounterProvider {

        /**
         * Volatile, so a read on another thread sees the last value set.
         */
        @Volatile
        private var count = 0

        fun set(count: Int) {
            this.count = count
        }

        /**
         * Returns the stored value only; nothing recounts it here.
         */
        override fun getNewMaterialsCount(): Int = count
    }
}
