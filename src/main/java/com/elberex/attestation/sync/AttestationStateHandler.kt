/*
 * Runs the attestation sync step by step. firstState is the first step, and handle does one step
 * and returns the next, or null after the last. Every step talks to the server and writes into the
 * providers held by the storage, and the last step notifies the is-new and is-checked services.
 * The end of a run reaches the listener given to setListener through onCompleted or onFailed.
 */
package com.elberex.attestation.sync

import com.elberex.attestation.AttestationModule
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.attestation.data.services.ResultsDto
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.isnew.IsCheckedService
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.synchronization.fsm.SyncStateHandler

/**
 * The work of each attestation sync step: send the results passed here, then load the tests, the
 * interviews and the results into the storage.
 */
class AttestationStateHandler(
    eventBus: AppEventBus,
    private val storage: SyncStorage,
    private val service: AttestationRetrofitInteractorServiceInterface,
    private val isNewService: IsNewService,
    private val isCheckedService: IsCheckedService
) : SyncStateHandler<SyncState> {

    /** Told of the end of the next runs; one listener at a time. */
    @Volatile
    private var listener: UpdateListener? = null

    /**
     * Replaces any earlier listener; being volatile makes the new one visible to other threads.
     */
    fun setListener(listener: UpdateListener) {
        this.listener = listener
    }

    override val firstState = SyncState.SEND_STATISTICS

    override fun handle(state: SyncState): SyncState? = with(storage) {
        when (state) {
            SyncState.SEND_STATISTICS -> {
                val tests = testStatisticProvider.getUnsent()
                val interviews = interviewStatisticProvider.getUnsent()
                // With nothing unsent, no request is made and the step goes straight to TESTS.
                if (tests.isNotEmpty() || interviews.isNotEmpty()) {
                    service.sendStatistics(ResultsDto(tests, interviews))
                    // The server now holds them: they come back with the results.
                    testStatisticProvider.remove(tests)
                    interviewStatisticProvider.remove(interviews)
                    analyticService.sendStatisticsSent(tests.size + interviews.size)
                }
                SyncState.TESTS
            }
            SyncState.TESTS -> {
                val answer = service.getTests()
                // Settings are saved only when the answer has them; otherwise the stored ones
                // stay.
                answer.settings?.let { testSettingsProvider.save(it) }
                testProvider.replaceAll(answer.tests)
                // Levels and questions are flattened across tests, and each is tagged with its
                // test's id as parentId; a null list counts as empty.
                testLevelProvider.replaceAll(answer.tests.flatMap { test -> test.levels.orEmpty().onEach { it.parentId = test.id } })
                testQuestionProvider.replaceAll(answer.tests.flatMap { test -> test.questions.orEmpty().onEach { it.parentId = test.id } })
                // The new ids for tests are set from the tests the server flags as new.
                isNewProvider.set(TYPE_TEST, answer.tests.filter { it.isNew }.map { it.id })
                SyncState.INTERVIEWS
            }
            SyncState.INTERVIEWS -> {
                val interviews = service.getInterviews()
                interviewProvider.replaceAll(interviews)
                interviewLevelProvider.replaceAll(interviews.flatMap { item -> item.levels.orEmpty().onEach { it.parentId = item.id } })
                interviewQuestionProvider.replaceAll(interviews.flatMap { item -> item.questions.orEmpty().onEach { it.parentId = item.id } })
                isNewProvider.set(TYPE_INTERVIEW, interviews.filter { it.isNew }.map { it.id })
                SyncState.RESULTS
            }
            SyncState.RESULTS -> {
                val results = service.getResults()
                // A result whose open answers were being checked and no longer are is marked checked.
                val checking = testStatisticProvider.getServed().filter { it.isChecking }.map { it.testId }
                results.tests.filter { it.testId in checking && !it.isChecking }
                    .forEach { isCheckedProvider.add(TYPE_TEST, it.testId) }
                testStatisticProvider.replaceServed(results.tests)
                interviewStatisticProvider.replaceServed(results.interviews)
                // Both services are told only after all the results are stored.
                isNewService.changed(AttestationModule.MODULE_ID)
                isCheckedService.changed(AttestationModule.MODULE_ID)
                null
            }
        }
    }

    override fun onCompleted() {
        listener?.onEndUpdate()
    }

    override fun onFailed(e: Exception) {
        listener?.onError(e)
    }

    companion object {
        /**
         * These type keys are shared by the is-new and is-checked providers.
         */
        const val TYPE_TEST = "test"
        const val TYPE_INTERVIEW = "interview"
    }
}
