package com.elberex.learn.services.repo

import com.elberex.learn.data.db.providers.statistic.ScormStatisticProvider
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.training.Training
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The learn database as one: the trainings and the progress not yet sent.
 */
@Singleton
class LearnCompoundProvider @Inject constructor(
    private val trainingProvider: TrainingProvider,
    private val scormStatisticProvider: ScormStatisticProvider
) {

    /** Every stored training. */
    val trainings: List<Training>
        get() = trainingProvider.list

    /**
     * Counted from the store on every read; nothing is cached.
     */
    val countOfNewTrainings: Int
        get() = trainings.count { it.isNew }

    /** The trainings that have files to download. */
    val downloadableTrainings: List<Training>
        get() = trainings.filter { it.downloadable != null }

    /** Drops the whole learn store, the progress not yet sent too. */
    fun clear() {
        clearContent()
        // Progress that has not been sent yet is lost here.
        scormStatisticProvider.deleteAll()
    }

    /** Drops the trainings (their texts are in the old language after a locale change). */
    fun clearContent() = trainingProvider.deleteAll()
}
