/*
 * Plugs the trainings into the support layer's sync. syncData runs the repository's load-and-save
 * on the calling thread and turns its outcome into listener calls, and the preload list stays
 * empty.
 */
package com.elberex.learn.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import com.elberex.learn.services.repo.LearnCompoundRepository
import kotlinx.coroutines.runBlocking

/**
 * Loads and stores the trainings; nothing to preload.
 */
class LearnSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    /**
     * runBlocking holds the caller until updateSaveData returns; an error reaches the listener
     * wrapped in a new Exception.
     */
    override fun syncData(listener: UpdateListener) = runBlocking {
        BaseApp.getApplication().assembly.getInstance(LearnCompoundRepository::class.java).updateSaveData(
            EmitBuilder()
                .onError { listener.onError(Exception(it)) }
                .onCompleted { listener.onEndUpdate() }
                .build()
        )
    }

    override fun getDataForPreload(): List<Downloadable> = emptyList()
}
