/*
 * Synchronizes the learning programs module by asking its repository to update and save data, then
 * reports the outcome to the caller's update listener. The work runs inside runBlocking, so
 * syncData holds the calling thread until updateSaveData returns. No downloads are offered for
 * preload.
 */
package com.elberex.learningprograms.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.repository.CompoundRepository
import com.elberex.core.services.repository.EmitBuilder
import com.elberex.core.services.repository.EmitListener
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.runBlocking
import kotlin.coroutines.CoroutineContext

class LearningProgramSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId), CoroutineScope {

    private val supportServicesStore: SupportServicesStore by lazy {
        BaseApp.getApplication().assembly.getInstance(SupportServicesStore::class.java)
    }

    /**
     * The getter builds a new context on the main dispatcher, with a fresh SupervisorJob, each
     * time it is read.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + SupervisorJob()

    @Throws(InterruptedException::class)
    override fun syncData(listener: UpdateListener) {
        runBlocking {
            // If the module's repository is missing or is not a CompoundRepository, syncData
            // returns without calling the listener.
            val repo = supportServicesStore.getRepository(moduleId) as? CompoundRepository<*> ?: return@runBlocking

            val emitListener: EmitListener<Any?> = EmitBuilder()
                .onCompleted {
                    listener.onEndUpdate()
                }
                .onError {
                    // Errors reach the listener wrapped in a new Exception, while completion maps
                    // to onEndUpdate.
                    listener.onError(Exception(it))
                }
                .build()

            repo.updateSaveData(emitListener)
        }
    }

    override fun getDataForPreload(): MutableList<Downloadable> {
        return ArrayList()
    }

}
