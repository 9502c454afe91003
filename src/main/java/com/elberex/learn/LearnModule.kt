/*
 * Connects the learning feature to the app. It opens the trainings screen on start, clears stored
 * data on data-drop, logout and locale-change events, and supplies dependency bindings for the
 * feature. It also drives training reminders: updateLocalDataState works out how much of each
 * training the user has completed and fires reminder events through the attached ReminderManager.
 * When no manager is attached yet, it stores the training ids in lists. attachReminder later
 * stores the manager, fires the stored ids and empties the lists. registerPeriodsWithType turns
 * string reminder types into integer codes, and getObjectForType builds the link that opens a
 * reminder.
 */
package com.elberex.learn

import android.content.Context
import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.module.ElberexModule
import com.elberex.core.module.ReminderHandler
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.core.services.links.ElberexUri
import com.elberex.core.services.reminder.ReminderParams
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.data.Reminder
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.Downloadable
import org.codejargon.feather.Provides
import com.elberex.learn.data.db.providers.training.MaterialVideoSettingsProvider
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.AndroidLearnContextInteractorService
import com.elberex.learn.services.LearnContextInteractorService
import com.elberex.learn.services.repo.LearnCompoundProvider
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.objectstore.DaoProvider
import com.elberex.screens.android.di.AppContext
import com.elberex.screens.assembly.Assembly
import com.elberex.screens.assembly.DependencyContainer
import java.sql.SQLException
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking
import org.slf4j.Logger
import org.slf4j.LoggerFactory
import javax.inject.Named

class LearnModule(
        router: LearnAndroidRouter,
        assembly: Assembly,
        eventBus: AppEventBus
) : ElberexModule<LearnAndroidRouter, LearnModuleArguments>(router, assembly, eventBus), ModuleSynchronizable, ReminderHandler {

    /**
     * Set only once, by attachReminder. While it is null, fire returns false and
     * registerPeriodsWithType does nothing.
     */
    private var reminderManager: ReminderManager? = null
    private val newTrainingIds = ArrayList<Int>()
    /**
     * Ids whose reminder could not fire because no manager was attached. attachReminder fires the
     * ids in these three lists and then empties them.
     */
    private val notCompletedTrainingIds = ArrayList<Int>()
    private val canImproveTrainingFinalTestIds = ArrayList<Int>()
    private val notStartedTrainingFinalTestIds = ArrayList<Int>()

    override fun beforeStart() {
        super.beforeStart()
        // The default screen is opened only when no screen is shown yet, so a screen that is
        // already displayed is kept. Arguments are then handled on top of it.
        if (router.currentScreen == null) router.startTrainingsScreen()
        if (arguments != null)
            router.handleModuleArguments(arguments)
    }

    override fun getModuleEventListener(): List<AppEventListener> {
        val list = super.getModuleEventListener()
        // The listener is added to the list returned by super, so the base module's listeners stay
        // active.
        list.add(object : AppEventListener {
            override fun onEvent(event: AppEvent) {
                if (event is CoreEvents.DataDrop) {
                    dropData()
                } else if (event is CoreEvents.Logout) {
                    // Logout deletes only the saved video progress. Training content and downloads
                    // stay.
                    dropVideoProgress()
                } else if (event is CoreEvents.LocaleChanged) {
                    dropLocalizedContent()
                }
            }
        })
        return list
    }

    private fun dropLocalizedContent() {
        // Only SQLException and NullPointerException are caught and printed. If the repository
        // clear throws, the provider content is not cleared.
        try {
            assembly.getInstance(LearnCompoundRepository::class.java).clear()
            assembly.getInstance(LearnCompoundProvider::class.java).clearContent()
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    private fun dropVideoProgress() {
        try {
            // Same catch rule as dropLocalizedContent: other exceptions reach the event bus
            // caller.
            assembly.getInstance(MaterialVideoSettingsProvider::class.java).deleteAll()
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

    override fun build() {

    }

    override fun getDataForPreload(): List<Downloadable> = emptyList()

    override fun getId(): Int {
        return MODULE_ID
    }

    /**
     * The count of new trainings comes straight from the compound provider.
     */
    override fun recalculateNewMaterialsCount(): Int {
        return assembly.getInstance(LearnCompoundProvider::class.java)
                .countOfNewTrainings
    }

    override fun attachReminder(manager: ReminderManager) {
        // The first manager is kept. A later call does not replace it but still fires and empties
        // the stored ids.
        if (reminderManager == null) {
            reminderManager = manager
        }
        // Stored events fire in this order: can-improve, not-completed, then
        // final-test-not-started.
        fireIfNeed(canImproveTrainingFinalTestIds, TYPE_TRAINING_CAN_IMPROVE)
        fireIfNeed(notCompletedTrainingIds, TYPE_TRAINING_NOT_COMPLETED)
        fireIfNeed(notStartedTrainingFinalTestIds, TYPE_FINAL_TEST_NOT_STARTED)
        // All four lists are emptied, including newTrainingIds, which is never fired.
        newTrainingIds.clear()
        canImproveTrainingFinalTestIds.clear()
        notCompletedTrainingIds.clear()
        notStartedTrainingFinalTestIds.clear()
    }

    override fun isTypeForModule(type: String): Boolean {
        // NEW_TRAINING is accepted here but has no case in registerPeriodsWithType, so its periods
        // are registered under -1.
        return (type == NEW_TRAINING
                 || type == CAN_IMPROVE_TRAINING_STATISTICS
                 || type == FINAL_TEST_NOT_STARTED
                 || type == TRAINING_NOT_COMPLETED)
    }

    override fun registerPeriodsWithType(type: String, periods: List<Reminder>) {
        // Periods that arrive before a manager is attached are dropped. They are not stored for
        // later.
        if (reminderManager == null) {
            return
        }
        val reminderType: Int
        when (type) {
            CAN_IMPROVE_TRAINING_STATISTICS -> reminderType = TYPE_TRAINING_CAN_IMPROVE
            TRAINING_NOT_COMPLETED -> reminderType = TYPE_TRAINING_NOT_COMPLETED
            FINAL_TEST_NOT_STARTED -> reminderType = TYPE_FINAL_TEST_NOT_STARTED
            // Types without a reminder mapping are registered as -1
            else -> reminderType = -1
        }
        reminderManager!!.registerReminders(reminderType, periods)
    }

    override fun updateLocalDataState() {
        val app = BaseApp.getApplication()
        val assembly = app.assembly
        val userStorage = assembly.getInstance(UserStorage::class.java)
        val role = userStorage.getUser().role
        val provider = assembly.getInstance(LearnCompoundProvider::class.java)
        // New trainings are skipped, so none of the three reminders fires for them.
        for (training in provider.trainings) {
            if (training.isNew) {
                continue
            }
            val percent = getUserPercent(training)
            // Each training can match more than one rule, so several reminders may fire for the
            // same id.
            val needs = checkNeeded(training, percent)
            if (needs.needFireNotStartedFinalTest) {
                if (!fire(training.id, TYPE_FINAL_TEST_NOT_STARTED)) {
                    notStartedTrainingFinalTestIds.add(training.id)
                }
            }
            if (needs.needFireCanImproveTestStatistic) {
                if (!fire(training.id, TYPE_TRAINING_CAN_IMPROVE)) {
                    canImproveTrainingFinalTestIds.add(training.id)
                }
            }
            if (needs.needFireNotCompletedTraining) {
                // The not-completed reminder applies only to the USER role. For other roles it is
                // neither fired nor stored.
                if (role == User.Role.USER) {
                    if (!fire(training.id, TYPE_TRAINING_NOT_COMPLETED)) {
                        notCompletedTrainingIds.add(training.id)
                    }
                }
            }
        }
    }

    /**
     * Returns null when the provider has no name for the id. For example, id 7 with
     * FINAL_TEST_NOT_STARTED gives a trainings link with id 7, the training's title and
     * isFinalTest set to true. The not-completed type gives false.
     */
    override fun getObjectForType(type: String, id: Int): ReminderParams? {
        val app = BaseApp.getApplication()
        val assembly = app.assembly
        val trainingProvider = assembly.getInstance(TrainingProvider::class.java)
        val trainingName = trainingProvider.getName(id)
        if (trainingName != null) {
            val isFinalTest = type == FINAL_TEST_NOT_STARTED || type == CAN_IMPROVE_TRAINING_STATISTICS
            val uri = ElberexUri("trainings")
                    .addParam(REMINDER_FIELD_ID, id.toString())
                    .addParam(REMINDER_FIELD_TITLE, trainingName)
                    .addParam(REMINDER_FIELD_IS_FINAL_TEST, isFinalTest.toString())
            return ReminderParams(trainingName, uri.toString())
        }
        return null
    }

    /**
     * Called only from attachReminder after reminderManager is set, so the !! cannot fail there.
     */
    private fun fireIfNeed(ids: List<Int>, type: Int) {
        if (ids.size > 0) {
            for (id in ids) {
                reminderManager!!.fireEvent(type, id)
            }
        }
    }

    override fun getDependencies(): DependencyContainer {
        // The container binds three things: a logger named learn, the Android interactor service
        // as the single LearnContextInteractorService, and a LearnDao-qualified DaoProvider built
        // from the app context.
        return object : DependencyContainer {
            @Provides
            @Named("learn")
            fun provideLogger(): Logger {
                return LoggerFactory.getLogger("Learn module log")
            }

            @Provides
            @Singleton
            fun providesContextService(interactorService: AndroidLearnContextInteractorService): LearnContextInteractorService {
                return interactorService
            }

            @Provides
            @LearnDao
            @Singleton
            fun provideDaoProvider(@AppContext context: Context): DaoProvider {
                return LearnDaoProvider(context)
            }
        }
    }

    override fun syncData(listener: UpdateListener) {
        // The calling thread waits here because the update runs inside runBlocking. The listener
        // is told about the end only through onCompleted.
        runBlocking {
            val compoundRepository = assembly.getInstance(LearnCompoundRepository::class.java)

            compoundRepository.updateSaveData(
                    EmitBuilder()
                            .onCompleted { listener.onEndUpdate() }
                            .build()
            )
        }
    }

    /**
     * Returns true when the event was sent, and false when the caller has to store the id.
     */
    private fun fire(id: Int, type: Int): Boolean {
        if (reminderManager != null) {
            reminderManager!!.fireEvent(type, id)
            return true
        }
        return false
    }

    // Share of the material duration the user has already gone through, in percent
    private fun getUserPercent(training: Training): Float {
        val sections = training.sections
        var userTime = 0
        var trainingTime = 0
        if (sections != null) {
            sections.forEach { section ->
                for (material in section.materials) {
                    userTime += material.materialStatistic?.userDuration ?: 0
                    trainingTime += material.duration
                }
            }
        }
        // With no sections or a total duration of zero, the result is 100. Such a training counts
        // as fully watched for the time-based rule.
        return if (trainingTime != 0) {
            userTime.toFloat() / trainingTime.toFloat() * 100.0f
        } else 100.0f
    }

    private fun checkNeeded(training: Training, percent: Float): Needs {
        val trainingStatistic = training.trainingStatistic
        val finalTest = training.finalTest
        val finalTestStatistic = finalTest?.finalTestStatistic
        // && binds tighter than ||. The rule is true when a training with positive duration is
        // under 95 percent, or when the link or the pdf is not yet viewed. So 98 percent with an
        // unviewed pdf still counts as not completed.
        val needFireNotCompletedTraining = training.duration > 0 && percent < 95 || trainingStatistic != null && (!trainingStatistic.link.viewed || !trainingStatistic.pdf.viewed)
        // Both final-test rules need more than 95 percent, a final test with questions, and both
        // statistics present. They split on currentTurn: 0 means not started, anything else means
        // can-improve, so at most one fires. At exactly 95 percent neither final-test rule nor the
        // time part of the not-completed rule applies.
        val needFireNotStartedFinalTest = percent > 95 && training.isHasFinalTestAndQuestions && finalTest != null && finalTestStatistic != null && trainingStatistic != null && finalTestStatistic.currentTurn == 0
        val needFireCanImproveTestStatistic = percent > 95 && training.isHasFinalTestAndQuestions && finalTest != null && finalTestStatistic != null && trainingStatistic != null && finalTestStatistic.currentTurn != 0 && finalTestStatistic.canImprove(finalTest)
        return Needs(needFireNotCompletedTraining, needFireNotStartedFinalTest, needFireCanImproveTestStatistic)
    }

    fun dropData() {
        // Downloaded files for every quality of every downloadable training are removed first. Any
        // exception here is printed and does not stop the next steps.
        try {
            val downloadServiceBinder = assembly
                    .getInstance(DownloadServiceBinder::class.java)
            val compoundProvider = assembly.getInstance(LearnCompoundProvider::class.java)
            for (training in compoundProvider.downloadableTrainings) {
                val downloadable = training.downloadable
                if (downloadable != null) {
                    for (quality in downloadable.qualities) {
                        downloadServiceBinder.remove(downloadable.getForQuality(quality))
                    }
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            // Stored training data is cleared next, with the same SQLException and
            // NullPointerException handling as the other drops.
            assembly.getInstance(LearnCompoundProvider::class.java).clear()
        } catch (e: SQLException) {
            e.printStackTrace()
        } catch (e: NullPointerException) {
            e.printStackTrace()
        }
        // The video quality choice is reset last. This step has no catch, so an exception here
        // reaches the caller.
        assembly.getInstance(QualityController::class.java).clearQuality()
    }

    /**
     * Holds the three decisions from checkNeeded for one training.
     */
    private inner class Needs internal constructor(internal var needFireNotCompletedTraining: Boolean, internal var needFireNotStartedFinalTest: Boolean, internal var needFireCanImproveTestStatistic: Boolean)

    companion object {
        /**
         * The string constants are the reminder types accepted by isTypeForModule. The integer
         * TYPE_ codes are what ReminderManager receives in fireEvent and registerReminders.
         */
        const val MODULE_ID = 43783
        const val VIDEO_LAG_SECOND = 1
        const val NEW_TRAINING = "new_training"
        const val CAN_IMPROVE_TRAINING_STATISTICS = "can_improve_training_statistics"
        const val FINAL_TEST_NOT_STARTED = "training_final_test_not_yet_passed"
        const val TRAINING_NOT_COMPLETED = "training_not_completed"
        const val LINK_COURSES = "courses"
        const val REMINDER_FIELD_ID = "id"
        const val REMINDER_FIELD_TITLE = "title"
        const val REMINDER_FIELD_IS_FINAL_TEST = "isFinalTest"
        const val TYPE_TRAINING_CAN_IMPROVE = 2221
        const val TYPE_TRAINING_NOT_COMPLETED = 2222
        const val TYPE_FINAL_TEST_NOT_STARTED = 2223
    }
}
