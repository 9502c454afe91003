/*
 * Passes the list screen's request for trainings to LearnCompoundRepository, which answers through
 * the given EmitListener.
 */
package com.elberex.learn.screens.trainings

import com.elberex.core.services.repository.EmitListener
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.services.repo.LearnCompoundRepository
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class TrainingsInteractor @Inject constructor(private val repository: LearnCompoundRepository) : Interactor() {

    /** The stored trainings, then the server's. */
    fun getTrainings(listener: EmitListener<List<Training>>) = repository.getData(listener)
}
