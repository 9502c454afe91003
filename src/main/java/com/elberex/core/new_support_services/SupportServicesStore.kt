/*
 * Lazily builds, under the store's lock, a map from module id to services made by the first
 * registered creator whose type matches each available configured module. Adding a creator or a
 * configuration change drops the map and takes the listeners it put on the event bus off again.
 * The next lookup rebuilds the map and adds fresh listeners. Lookups return null for modules that
 * are unavailable or have no matching creator.
 */
package com.elberex.core.new_support_services

import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.OnConfigurationChangeListener
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.repository.CompoundRepository
import java.util.concurrent.CopyOnWriteArrayList
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The services of each available module of the configuration, made by the creator registered for
 * its type. They are made on first use and again after the configuration or the creators change;
 * their event listeners stay on the application's bus while they live.
 */
@Singleton
class SupportServicesStore @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val appEventBus: AppEventBus
) : OnConfigurationChangeListener {

    /** The services of one module. */
    class ModuleServices(
        val moduleId: Int,
        val synchronizable: SupportSynchronizable?,
        val eventListenersManager: SupportEventListenersManager?,
        val repository: CompoundRepository<*>?
    )

    /**
     * Copy-on-write, since addCreator writes it outside the lock under which build iterates it.
     */
    private val creators = CopyOnWriteArrayList<SupportServicesCreator>()

    /**
     * Null until the first lookup and again after each reset.
     */
    private var services: Map<Int, ModuleServices>? = null

    /**
     * Only the listeners this store added, so reset removes exactly these from the bus.
     */
    private val listeners = mutableListOf<AppEventListener>()

    init {
        // Registered at construction, so every configuration change resets the store.
        configurationManager.addOnConfigurationChangeListener(this)
    }

    fun addCreator(creator: SupportServicesCreator) {
        creators += creator
        // Resetting lets the next lookup include modules of the new creator's type.
        reset()
    }

    fun getRepository(moduleId: Int): CompoundRepository<*>? = services()[moduleId]?.repository

    fun getEventListenersManager(moduleId: Int): SupportEventListenersManager? =
        services()[moduleId]?.eventListenersManager

    /** The syncs of all modules, for the app's sync. */
    fun getSynchronizables(): List<SupportSynchronizable> = services().values.mapNotNull { it.synchronizable }

    override fun onConfigurationChange(item: ConfigurationBean) = reset()

    /**
     * Builds at most once between resets, even with concurrent lookups.
     */
    @Synchronized
    private fun services(): Map<Int, ModuleServices> = services ?: build().also { services = it }

    @Synchronized
    private fun reset() {
        listeners.forEach { appEventBus.removeListener(it) }
        listeners.clear()
        services = null
    }

    private fun build(): Map<Int, ModuleServices> {
        // LinkedHashMap keeps the configuration's module order, which getSynchronizables returns.
        val result = LinkedHashMap<Int, ModuleServices>()
        for (module in configurationManager.modules) {
            if (!module.isAvailable) continue
            // With several creators of one type the first added wins; modules with no creator get
            // no entry.
            val creator = creators.firstOrNull { it.type == module.type } ?: continue
            val manager = creator.createEventListener(module.id)
            // Listeners are tracked before being added, so a later reset can remove them.
            manager?.getModuleEventListener()?.let {
                listeners += it
                appEventBus.addListeners(it)
            }
            result[module.id] = ModuleServices(
                module.id,
                creator.createSynchronizable(module.id),
                manager,
                creator.createRepository(module.id)
            )
        }
        return result
    }
}
