/*
 * Wires the learning-programs feature into the app's module framework. On start it logs an open
 * event, opens the root screen when none is shown and passes any arguments to the router. It
 * listens on the event bus: a data drop wipes stored programs, video settings and queued
 * downloads, while a locale change clears only content data. Sync blocks the caller while the
 * compound repository saves data and reports through the listener. For reminders it answers only
 * the "program" type, building a link from a program's id and stored title.
 */
package com.elberex.learningprograms

import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ReminderHandler
import com.elberex.core.services.links.ElberexUri
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.data.Reminder
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import com.elberex.learningprograms.data.db.providers.LearningMaterialVideoSettingsProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learningprograms.data.db.providers.LearningProgramsProvider
import com.elberex.learningprograms.services.LearningProgramsAnalyticService
import com.elberex.learningprograms.services.repo.LearningProgramCompoundRepository
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking

class LearningProgramsModule(router: LearningProgramsRouter, assembly: Assembly, eventBus: AppEventBus) : ElberexModule<LearningProgramsRouter, LearningProgramsModuleArguments>(router, assembly, eventBus), DependencyContainer, ModuleSynchronizable, CoroutineScope, ReminderHandler {
    /**
     * The getter builds a new SupervisorJob on every read, so coroutines started in this scope
     * share no parent job that could cancel them together.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.IO + SupervisorJob()
    /**
     * Both services are resolved from the application assembly when the module is constructed, so
     * they must already be registered by then.
     */
    private val tracker = BaseApp.getApplication().assembly.getInstance(LearningProgramsAnalyticService::class.java)
    private val programsProvider =
        BaseApp.getApplication().assembly.getInstance(LearningProgramsCompoundProvider::class.java)
    /**
     * Stays null until attachReminder is called.
     */
    private var reminderManager: ReminderManager? = null

    override fun attachReminder(manager: ReminderManager) {
        reminderManager = manager
    }

    override fun beforeStart() {
        super.beforeStart()
        tracker.sendModuleOpenEvent()
        // The root screen is opened only when the router shows nothing, so a screen already on
        // display is not replaced.
        if (router.currentScreen == null) router.startLearningProgramsScreen()
        // Arguments are handled after the root screen exists, so the router can act on them from
        // that screen.
        arguments?.let { router.handleModuleArguments(it) }
    }

    override fun getModuleEventListener(): MutableList<AppEventListener?> {
        // New listeners are appended to the parent's list, so the parent's listeners stay
        // registered.
        val listeners = super.getModuleEventListener()
        listeners.add(object : AppEventListener {
            override fun onEvent(event: AppEvent?) {
                if (event is CoreEvents.DataDrop)
                    dropData()
                else if (event is CoreEvents.LocaleChanged) {
                    dropLocalizedData()
                }
            }
        })
        return listeners
    }

    private fun dropLocalizedData() {
        try {
            assembly.getInstance(LearningProgramsCompoundProvider::class.java).deleteContentData()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun syncData(listener: UpdateListener) {
        // runBlocking holds the calling thread until updateSaveData returns; the listener hears
        // of a failure before it is told the sync ended.
        runBlocking {
            assembly.getInstance(LearningProgramCompoundRepository::class.java).updateSaveData(
                EmitBuilder<Any>()
                    .onError { listener.onError(Exception(it)) }
                    .onCompleted { listener.onEndUpdate() }
                    .build()
            )
        }
    }

    override fun getDataForPreload(): List<Downloadable> {
        // An empty list means nothing from this module is queued for preload.
        return arrayListOf()
    }

    private fun dropData() {
        try {
            val serviceBinder = assembly.getInstance(DownloadServiceBinder::class.java)
            val programs = assembly.getInstance(LearningProgramsProvider::class.java).downloadList
            // Every quality of every program is removed from the download service. For example, a
            // program with two qualities gives two remove calls, and a program whose downloadable
            // is null is skipped.
            for (program in programs) {
                val downloadable = program.downloadable
                if (downloadable != null) {
                    for (quality in downloadable.qualities) {
                        serviceBinder.remove(downloadable.getForQuality(quality))
                    }
                }
            }

            // Stored data is deleted only after all removals succeed. An exception from any remove
            // call skips both deletions.
            assembly.getInstance(LearningProgramsCompoundProvider::class.java).deleteAllData()
            assembly.getInstance(LearningMaterialVideoSettingsProvider::class.java).deleteAll()
        } catch (ex: Exception) {
            ex.printStackTrace()
        }
    }

    override fun getDependencies(): DependencyContainer {
        return this
    }

    override fun recalculateNewMaterialsCount(): Int {
        // The count comes from the provider resolved at construction, not from a new lookup.
        return programsProvider.checkedMaterialsOrNewProgramsCount
    }

    override fun isTypeForModule(type: String): Boolean {
        return PROGRAM == type
    }

    override fun getObjectForType(type: String?, id: Int): ReminderParams? {
        val dao =
            BaseApp.getApplication().assembly.getInstance(LearnProgramsDaoProvider::class.java)
        // A null title means no program has this id, so no reminder is offered.
        val title = dao.getLearningProgramName(id)
        return if (title != null) {
            // For id 5 with title "Intro", the link carries id=5 and title=Intro as parameters.
            val uri = ElberexUri("learning_programs")
                .addParam(REMINDER_FIELD_ID, id.toString())
                .addParam(REMINDER_FIELD_TITLE, title).toString()
            ReminderParams(title, uri)
        } else {
            null
        }
    }

    override fun updateLocalDataState() {}

    /**
     * Periods registered for a type are ignored.
     */
    override fun registerPeriodsWithType(type: String, periods: MutableList<Reminder>?) {}

    override fun getId(): Int {
        return MODULE_ID
    }

    override fun build() {}

    companion object {

        /**
         * Returned by getId as this module's identifier.
         */
        const val MODULE_ID = 28102019
        const val LINK_LEARNING_PROGRAM = "learning-programs"
        const val REMINDER_FIELD_ID = "id"
        const val REMINDER_FIELD_TITLE = "title"
        const val TYPE_PROGRAM_NEW = 9999
        const val PROGRAM = "program"
    }
}
