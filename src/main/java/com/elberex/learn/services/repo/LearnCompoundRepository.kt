package com.elberex.learn.services.repo

import com.elberex.core.services.repository.CompoundRepository
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.LearnContextInteractorService
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The trainings: the stored ones, then the server's, which replace them; a training seen on the
 * device stays seen.
 */
@Singleton
class LearnCompoundRepository @Inject constructor(
    private val service: LearnContextInteractorService,
    private val trainingProvider: TrainingProvider
) : CompoundRepository<List<Training>>() {

    /**
     * An empty store gives null rather than an empty list.
     */
    override suspend fun loadLocal(vararg args: Any): List<Training>? = trainingProvider.list.takeIf { it.isNotEmpty() }

    /**
     * A response without a success part gives an empty list.
     */
    override suspend fun loadRemote(vararg args: Any): List<Training> = service.getTrainings().success.orEmpty()

    override suspend fun save(data: List<Training>) {
        // These are the ids of trainings already seen on the device.
        val seen = trainingProvider.list.filterNot { it.isNew }.map { it.id }
        // This changes the server's objects in place. For example, if stored training 5 was seen
        // and the server sends 5 as new, it is saved as not new.
        trainingProvider.replaceAll(data.onEach { if (it.id in seen) it.isNew = false })
    }

    /** Stops the loads under way, so no old answer is stored after the store was cleared. */
    override fun clear() = cancel()
}
