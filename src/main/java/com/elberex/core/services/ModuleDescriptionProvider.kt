package com.elberex.core.services

import com.elberex.core.app.BaseApp
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.screens.android.module.ModuleDescriptionFactory
import javax.inject.Inject

/**
 * The drawer row (title, icon) of the module the configuration names by a key.
 */
class ModuleDescriptionProvider @Inject constructor(private val configurationManager: ConfigurationManager) {

    class Description(val title: String)

    /**
     * Null when the configuration or the app has no such module.
     */
    fun getModuleDescription(key: String): Description? {
        /**
         * The configuration maps the key to an id, and the id is then looked up among the app's
         * modules.
         */
        val id = configurationManager.getSupportModuleConfiguration(key)?.id ?: return null
        val module = BaseApp.getApplication().modules.firstOrNull { it.id == id } ?: return null
        /**
         * The factory is fetched from the assembly on every call.
         */
        val description = BaseApp.getApplication().assembly.getInstance(ModuleDescriptionFactory::class.java).createDescription(module)
        /**
         * toString drops any styling from the title.
         */
        return Description(description.title.toString())
    }
}
