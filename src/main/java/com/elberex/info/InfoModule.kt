/*
 * Plugs the info section into the module system: it starts its router, supplies its DI bindings,
 * answers reminder lookups and runs data sync and data wipes. Most data access goes through
 * InfoCompoundProvider, fetched lazily from the application assembly. syncData blocks while
 * InfoCompoundRepository saves fresh data and reports the outcome to the UpdateListener. A
 * CoreEvents.DataDrop event triggers dropData, which removes the provider's downloadables from the
 * download service and then clears the provider.
 */
package com.elberex.info

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ReminderParamsProvider
import com.elberex.core.services.links.ElberexUri
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import org.codejargon.feather.Provides
import com.elberex.info.annotations.InfoDao
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.services.InfoContextInteractorService
import com.elberex.info.services.InfoContextInteractorServiceInterface
import com.elberex.info.services.repo.InfoCompoundRepository
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

import javax.inject.Singleton

import kotlinx.coroutines.runBlocking

import okhttp3.OkHttpClient

import org.slf4j.Logger
import org.slf4j.LoggerFactory

class InfoModule(routerWrapper: InfoRouter, assembly: Assembly, eventBus: AppEventBus) : ElberexModule<InfoRouter, InfoModuleArguments?>(routerWrapper, assembly, eventBus), ModuleSynchronizable, ReminderParamsProvider {

    override fun getId() = MODULE_ID

    /**
     * Resolved from the application-wide assembly on first use rather than at construction, so the
     * module can be built before that binding is reachable.
     */
    private val compoundProvider: InfoCompoundProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(
                InfoCompoundProvider::class.java
        )
    }

    override fun beforeStart() {
        super.beforeStart()
        // The main screen is opened only when no screen is current, so restarting the module keeps
        // the existing back stack; arguments are handed over afterwards.
        if (router.currentScreen == null) router.startMainScreen()
        arguments?.let { router.handleModuleArguments(it) }
    }

    override fun build() = Unit

    /**
     * The reminder title is the category name looked up by id for every type; the type only
     * chooses which parameter key carries the id on the "infos" link, and other types get no
     * addParam call.
     */
    override fun getObjectForType(type: String, id: Int): ReminderParams {
        val categoryName = compoundProvider.getCategoryName(id)
        val elberexUri = ElberexUri("infos")
        if (type == NEW_INFO_CATALOG) {
            elberexUri
                    .addParam(REMINDER_FIELD_CATEGORY_ID, id.toString())
        }else if (type == NEW_INFO_INTERACTIVE) {
            elberexUri
                    .addParam(REMINDER_FIELD_INTERACTIVE_ID, id.toString())
        }
        return ReminderParams(categoryName, elberexUri.toString())
    }

    override fun getDependencies(): DependencyContainer {
        // Feather uses these @Provides methods: the context service and the @InfoDao-qualified DAO
        // provider are singletons, while the logger provider is not marked @Singleton.
        return object : DependencyContainer {
            @Provides
            @Singleton
            fun providesContextService(
                    @AppContext context: Context,
                    binder: DownloadServiceBinder,
                    client: OkHttpClient,
                    networkStateProviderInstance: NetworkStateProvider
            ): InfoContextInteractorServiceInterface = InfoContextInteractorService(context, binder, client, networkStateProviderInstance)


            @InfoDao
            @Provides
            @Singleton
            fun provideDatabaseHelper(@AppContext context: Context): DaoProvider = InfoDaoProvider(context)

            @Provides
            fun provideLogger(): Logger = LoggerFactory.getLogger("Info module log")

        }
    }

    override fun getDataForPreload(): List<Downloadable> = emptyList()

    /**
     * runBlocking ties up the calling thread until updateSaveData returns. The listener is told
     * the error, or the end from the emitter's onCompleted.
     */
    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        // onError only records the failure; it is reported when onCompleted runs, and a
        // non-Exception Throwable is wrapped so the listener always receives an Exception.
        var failure: Throwable? = null
        runBlocking {
            assembly.getInstance(InfoCompoundRepository::class.java)
                    .updateSaveData(EmitBuilder()
                            .onError { failure = it }
                            .onCompleted {
                                failure?.let { listener.onError(it as? Exception ?: Exception(it)) } ?: listener.onEndUpdate()
                            }.build())
        }
    }

    /**
     * Extends the inherited listener list instead of replacing it; only DataDrop events act, all
     * others are ignored.
     */
    override fun getModuleEventListener(): MutableList<AppEventListener> = super.getModuleEventListener().apply {
            add(object : AppEventListener {
                override fun onEvent(event: AppEvent?) {
                    when (event) {
                        is CoreEvents.DataDrop -> dropData()
                        else -> Unit
                    }
                }
            })
    }

    override fun recalculateNewMaterialsCount(): Int = compoundProvider.newCount

    /**
     * Download removal failures are printed and swallowed, so compoundProvider.clear still runs
     * even if the binder lookup or a removal throws.
     */
    private fun dropData() {
        try {
            val binder = assembly.getInstance(DownloadServiceBinder::class.java)
            compoundProvider.downloadableList.forEach {
                binder.remove(it)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        compoundProvider.clear()
    }

    companion object {
        const val MODULE_ID = 43781

        const val LINK_INFORMATION = "information"

        const val REMINDER_FIELD_CATEGORY_ID = "categoryId"
        const val REMINDER_FIELD_INTERACTIVE_ID = "interactiveId"
        const val REMINDER_FIELD_MATERIAL_ID = "materialId"


        const val NEW_INFO_INTERACTIVE = "new_interactive"
        const val NEW_INFO_CATALOG = "new_info"
    }

}
