/*
 * Sends pending statistics from several modules in one full synchronization and tells registered
 * FullSyncListener objects whether data is still waiting to be sent. sync runs the module steps
 * one after another in a coroutine on the Main dispatcher. Blocking sends are moved to IO, and the
 * callback-based attestation and competencies syncs are wrapped with suspendCancellableCoroutine.
 * refreshUpdateState runs on network changes and whenever a listener is added; it checks
 * hasStatistics on IO and reports the result on Main. The listeners list, inProgress and
 * internalIsUpdated are plain fields shared by both paths.
 */
package com.elberex.services

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.providers.interview_statistic.InterviewStatisticProvider
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.attestation.sync.competencies.CompetenciesSynchronizationService
import com.elberex.core.di.lazyInject
import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.network.FavoritesSendRepository
import com.elberex.core.services.network.NetworkStateListener
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.info.services.repo.InfoStatisticSendRepository
import com.elberex.learn.data.db.providers.statistic.FinalTestStatisticProvider
import com.elberex.learn.services.repo.LearnStatisticSendRepository
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.message_chat.service.BlockingMessageSynchronizationService
import java.util.concurrent.CancellationException
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * Implements CoroutineScope itself, so launch calls inside the class start children of job on the
 * Main dispatcher unless another dispatcher is passed. The three statistic providers are internal,
 * so the anonymous listeners below and other code in the module can read them.
 */
class FullSynchronizationService @Inject constructor(
    private val attestation: AttestationSynchronizationService,
    private val info: InfoStatisticSendRepository,
    private val competencies: CompetenciesSynchronizationService,
    private val blockingMessage: BlockingMessageSynchronizationService,
    private val finalTestStatisticProvider: FinalTestStatisticProvider,
    internal val interviewStatisticProvider: InterviewStatisticProvider,
    internal val testStatisticProvider: TestStatisticProvider,
    internal val competenciesTestStatisticProvider: CompetenciesTestStatisticProvider,
    private val learningProgramsCompoundProvider: LearningProgramsCompoundProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val moduleAvailabilityProvider: ModuleAvailabilityProvider,
) : CoroutineScope, FullSyncService, NetworkStateListener {
    /**
     * Parent job for every coroutine launched from this scope, including the nested launches in
     * refreshUpdateState.
     */
    private val job = Job()
    /**
     * These three are taken from the application assembly when the object is constructed, so
     * BaseApp must already be set up before this class is injected.
     */
    private val learnSendRepository = BaseApp.getApplication().assembly.getInstance(LearnStatisticSendRepository::class.java)
    private val favoritesCompoundProvider = BaseApp.getApplication().assembly.getInstance(FavoritesCompoundProvider::class.java)
    private val favoritesRepository = BaseApp.getApplication().assembly.getInstance(FavoritesSendRepository::class.java)
    /**
     * Used only by getProgramRepositoryList to find the learning program repositories.
     */
    private val configurationManager: ConfigurationManager by lazyInject()
    private val supportServicesStore: SupportServicesStore by lazyInject()
    /**
     * Prevents overlapping sync runs; only sync sets it, and it is cleared when the sync coroutine
     * ends, including after a caught exception.
     */
    private var inProgress = false
    /**
     * Stays null until the first refresh or sync. refreshUpdateState stores hasStatistics here, so
     * true means data is unsent. sync stores whether every step returned true.
     */
    private var internalIsUpdated: Boolean? = null
    private val listeners: MutableList<FullSyncListener> = mutableListOf()

    override val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    /**
     * True as soon as any of the eight sources reports pending data; evaluation stops at the first
     * true.
     */
    override val hasStatistics: Boolean
        get() = learnSendRepository.hasStatistic() ||
                finalTestStatisticProvider.hasStatistic() ||
                interviewStatisticProvider.hasStatistic() ||
                competenciesTestStatisticProvider.hasStatistic() ||
                testStatisticProvider.hasStatistic() ||
                learningProgramsCompoundProvider.hasChangedStatistic() ||
                blockingMessage.hasStatistic() ||
                favoritesCompoundProvider.hasStatistic()

    /**
     * The program repositories are rebuilt from configuration on every call, so the list follows
     * the current configuration.
     */
    private fun isSyncInProgress(): Boolean {
        return learnSendRepository.inProgress() ||
                attestation.inProgress() ||
                info.inProgress() ||
                competencies.inProgress() ||
                getProgramRepositoryList().any { it.isSending() } ||
                favoritesRepository.inProgress()
    }

    /**
     * Registers for network changes so that every connect and disconnect triggers
     * refreshUpdateState.
     */
    init {
        networkStateProvider.addListener(this)
    }

    override fun networkAvailable() {
        refreshUpdateState()
    }

    override fun networkUnavailable() {
        refreshUpdateState()
    }

    /**
     * While any sender is busy, listeners get onSyncNotNeeded right away and pending statistics
     * are not checked.
     */
    override fun refreshUpdateState() {
        if (isSyncInProgress()) {
            listeners.forEach {
                it.onSyncNotNeeded()
            }
            return
        }
        // hasStatistics queries the providers, so it runs on IO; the notification is sent back on
        // Main.
        launch(Dispatchers.IO) {
            // Unsent statistics mean the last synchronization did not complete
            internalIsUpdated = hasStatistics
            launch(Dispatchers.Main) {
                // Example: unsent learn statistics make hasStatistics true, so every listener gets
                // onSyncFailed.
                if (internalIsUpdated == true) {
                    listeners.forEach {
                        it.onSyncFailed()
                    }
                } else {
                    listeners.forEach {
                        it.onSyncNotNeeded()
                    }
                }
            }
        }
    }

    /**
     * Duplicates are not filtered, so a listener added twice is notified twice. The refresh
     * notifies every listener, not only the new one.
     */
    override fun addListener(listener: FullSyncListener) {
        listeners.add(listener)
        refreshUpdateState()
    }

    override fun removeListener(listener: FullSyncListener) {
        listeners.remove(listener)
    }

    /**
     * A disabled module counts as success. This step always returns true, so a failed send can
     * only show up as an exception from sendData.
     */
    private suspend fun syncLearn(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("trainings")) {
            return true
        }

        learnSendRepository.sendData()
        return true
    }

    private suspend fun syncLearnPrograms(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("learning_programs")) {
            return true
        }

        // Sends are sequential; an exception from one repository skips the repositories after it.
        getProgramRepositoryList().forEach {
            it.sendStatistics()
        }

        return true
    }

    /**
     * Suspends until attestation.sync calls onEndUpdate or onError; a disabled module resumes at
     * once with true.
     */
    private suspend fun syncAttestation(): Boolean = suspendCancellableCoroutine { continuation ->
        if (!moduleAvailabilityProvider.isModuleAvailable("evaluations")) {
            continuation.resume(true)
            return@suspendCancellableCoroutine
        }

        attestation.sync(object : UpdateListener {
            override fun onEndUpdate() {
                // Leftover interview or test statistics mean the attestation send did not finish.
                // That is reported as a failure even though the update itself ended.
                if (interviewStatisticProvider.hasStatistic() || testStatisticProvider.hasStatistic()) {
                    // This exception reaches the catch in sync like any other, so it ends up as
                    // onSyncError rather than onSyncFailed.
                    continuation.resumeWithException(CancellationException())
                } else {
                    continuation.resume(true)
                }
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
    }

    private suspend fun syncInfo(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("infos")) {
            return true
        }

        info.sendData()
        return true
    }

    /**
     * Same bridge as syncAttestation, but only leftover competencies test statistics turn a
     * finished update into an exception.
     */
    private suspend fun syncCompetencies(): Boolean = suspendCancellableCoroutine { continuation ->
        if (!moduleAvailabilityProvider.isModuleAvailable("competencies")) {
            continuation.resume(true)
            return@suspendCancellableCoroutine
        }

        competencies.sync(object : UpdateListener {
            override fun onEndUpdate() {
                if (!competenciesTestStatisticProvider.hasStatistic()) {
                    continuation.resume(true)
                } else {
                    continuation.resumeWithException(CancellationException())
                }
            }

            override fun onError(e: Exception) {
                continuation.resumeWithException(e)
            }
        })
    }

    private suspend fun syncBlockingMessage(): Boolean {
        if (!moduleAvailabilityProvider.isModuleAvailable("messages")) {
            return true
        }

        blockingMessage.sendData()
        return true
    }

    /**
     * There is no module check here, so favorites are sent on every sync.
     */
    private suspend fun syncFavorites(): Boolean {
        favoritesRepository.sendData()
        return true
    }

    /**
     * When offline, every listener is refreshed, but only the first registered listener receives
     * onSyncError. A call made while a run is active is ignored.
     */
    override fun sync() {
        if (!networkStateProvider.isConnected()) {
            refreshUpdateState()
            listeners.getOrNull(0)?.onSyncError()
            return
        }

        if (inProgress) {
            return
        }

        inProgress = true
        // The steps run strictly in this order. An exception in any step skips every later step
        // and goes to the catch. Attestation and competencies stay on Main because they only
        // suspend on callbacks.
        launch(coroutineContext) {
            try {
                val learnSynced = withContext(Dispatchers.IO) { syncLearn() }
                val attestationSynced = syncAttestation()
                val infoSynced = withContext(Dispatchers.IO) { syncInfo() }
                val competenciesSynced = syncCompetencies()
                val learningProgramsSynced = withContext(Dispatchers.IO) { syncLearnPrograms() }
                val blockingMessageSynced = withContext(Dispatchers.IO) { syncBlockingMessage() }
                val favoritesSynced = withContext(Dispatchers.IO) { syncFavorites() }

                // All seven results must be true for onSyncFinished. Each step returns true or
                // throws, so a run that reaches this line stores true.
                internalIsUpdated = learnSynced && attestationSynced && infoSynced && competenciesSynced && learningProgramsSynced && blockingMessageSynced && favoritesSynced
                if (internalIsUpdated == true) {
                    listeners.forEach {
                        it.onSyncFinished()
                    }
                } else {
                    listeners.forEach {
                        it.onSyncFailed()
                    }
                }
            } catch (e: Exception) {
                internalIsUpdated = false
                // Only the first registered listener is told about the error; the others get no
                // callback for this run.
                listeners.getOrNull(0)?.onSyncError()
            }
            // Reset after both outcomes so that a later sync call can start a new run.
            inProgress = false
        }
    }

    /**
     * Maps each learning_programs configuration entry to its repository by id and drops ids that
     * have no repository, so an empty configuration gives an empty list.
     */
    private fun getProgramRepositoryList(): List<CompoundRepository<*>> {
        val configList = configurationManager.getModuleConfigurationForType("learning_programs")

        return configList.mapNotNull {
            supportServicesStore.getRepository(it.id)
        }
    }
}
