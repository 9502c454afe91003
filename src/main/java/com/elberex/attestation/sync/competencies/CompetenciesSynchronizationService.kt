/*
 * Sends the competency statistics, either on the calling thread or, through sync, on one
 * background thread that runs the requests one after another. syncBlocking reads all the stored
 * statistics, sends and removes them if there are any, then tells the listener. inProgress is true
 * while this runs.
 */
package com.elberex.attestation.sync.competencies

import com.elberex.attestation.data.providers.competencies.CompetenciesTestStatisticProvider
import com.elberex.attestation.data.services.AttestationRetrofitInteractorServiceInterface
import com.elberex.core.services.synchronization.UpdateListener
import java.util.concurrent.Executors
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Sends the competency test results passed here; a failure keeps them for the next sync.
 */
@Singleton
class CompetenciesSynchronizationService @Inject constructor(
    private val provider: CompetenciesTestStatisticProvider,
    private val service: AttestationRetrofitInteractorServiceInterface
) {

    private val executor = Executors.newSingleThreadExecutor()

    @Volatile
    private var inProgress = false

    fun inProgress(): Boolean = inProgress

    fun sync(listener: UpdateListener) {
        executor.execute { syncBlocking(listener) }
    }

    /** Sends on the calling thread. */
    fun syncBlocking(listener: UpdateListener) {
        inProgress = true
        try {
            val statistics = provider.getAll()
            if (statistics.isNotEmpty()) {
                service.sendCompetenciesStatistics(statistics)
                provider.remove(statistics)
            }
        } catch (e: Exception) {
            // The flag is cleared before the listener hears of the error, so it already reads
            // false there.
            inProgress = false
            listener.onError(e)
            return
        }
        inProgress = false
        listener.onEndUpdate()
    }
}
