/*
 * Connects the events feature to the host module framework. It is its own dependency container:
 * Feather `@Provides` methods supply a DAO and a singleton context interactor service. The sync,
 * storage and provider services are fetched from the assembly when needed. Sync requests go to
 * `EventsSyncService`, and the new-materials count comes from `EventsModuleStorage`. A `DataDrop`
 * app event wipes both the event records and their is-new records. Before start, the router opens
 * its main screen if nothing is shown, then receives any module arguments.
 */
package com.elberex.events

import android.content.Context
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import com.elberex.events.services.EventsContextInteractorService
import com.elberex.events.services.EventsContextInteractorServiceInterface
import com.elberex.events.services.EventsDao
import com.elberex.events.services.EventsIsNewProvider
import com.elberex.events.services.EventsModuleStorage
import com.elberex.events.services.EventsProvider
import com.elberex.events.services.sync.EventsSyncService
import org.codejargon.feather.Provides
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import javax.inject.Singleton
import okhttp3.OkHttpClient

class EventsModule(
    router: EventsRouter,
    assembly: Assembly,
    appEventBus: AppEventBus
): ElberexModule<EventsRouter, EventsModuleArguments>(router, assembly, appEventBus), DependencyContainer, ModuleSynchronizable {

    companion object {
        const val MODULE_ID = 3122018
        const val LINK_EVENTS = "events"
        const val ZOOM_API_KEY = "zoom_android_sdk_key"
        const val ZOOM_API_SECRET = "zoom_android_sdk_secret"
        const val TAB_SCHEDULED = "scheduled"
        const val TAB_PLANS = "plans"
    }

    override fun getDependencies(): DependencyContainer {
        return this
    }

    @Provides
    fun dao(context: Context): EventsDao {
        return EventsDao(context)
    }

    /**
     * A fresh lookup of the sync service is made on each call, and the listener is handed on
     * unchanged.
     */
    override fun syncData(listener: UpdateListener) {
        assembly.getInstance(EventsSyncService::class.java).sync(listener)
    }

    @Singleton
    @Provides
    fun providesContextService(
        @AppContext context: Context,
        binder: DownloadServiceBinder,
        okHttpClient: OkHttpClient
    ): EventsContextInteractorServiceInterface {
        return EventsContextInteractorService(context, okHttpClient)
    }

    override fun getId(): Int {
        return MODULE_ID
    }

    override fun build() {

    }

    /**
     * The module preloads nothing, so the list is always empty.
     */
    override fun getDataForPreload(): MutableList<Downloadable> {
        return mutableListOf()
    }

    /**
     * `super` runs first. The main screen is started only when the router shows nothing yet, so a
     * repeated start does not open it again. Arguments, when present, are handled after that.
     */
    override fun beforeStart() {
        super.beforeStart()
        if (router.currentScreen == null) router.startMainScreen()
        arguments?.let {
            router.handleModuleArguments(it)
        }
    }

    /**
     * The count is read directly from storage's `getAllCount`; nothing is computed here.
     */
    override fun recalculateNewMaterialsCount(): Int {
        return assembly.getInstance(EventsModuleStorage::class.java).getAllCount()
    }

    /**
     * Keeps the base class listeners and appends one that reacts only to `CoreEvents.DataDrop`.
     * Any other event passes through the `when` with no effect.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> {
        return super.getModuleEventListener().apply {
            add(object : AppEventListener {
                override fun onEvent(event: AppEvent) {
                    when (event) {
                        is CoreEvents.DataDrop -> dropData()
                    }
                }
            })
        }

    }

    /**
     * Two stores are cleared, the events and their is-new flags, each through its own provider.
     */
    private fun dropData() {
        assembly.getInstance(EventsProvider::class.java).deleteAll()
        assembly.getInstance(EventsIsNewProvider::class.java).deleteAll()
    }

}
