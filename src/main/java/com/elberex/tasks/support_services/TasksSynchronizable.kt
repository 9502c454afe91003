/*
 * Syncs this module by refreshing is-new flags and then announcing a change for its module id. The
 * whole sync runs blocking on the calling thread. Success or failure is reported to an optional
 * listener.
 */
package com.elberex.tasks.support_services

import com.elberex.core.app.BaseApp
import com.elberex.core.new_support_services.SupportSynchronizable
import com.elberex.core.services.isnew.IsNewCountInteractor
import com.elberex.core.services.isnew.IsNewService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.Downloadable
import kotlinx.coroutines.runBlocking

/**
 * Sync only refreshes is-new flags, then has the module's count worked out again; there is nothing
 * to preload.
 */
class TasksSynchronizable(moduleId: Int) : SupportSynchronizable(moduleId) {

    private val isNewInteractor: IsNewCountInteractor =
        BaseApp.getApplication().assembly.getInstance(IsNewCountInteractor::class.java)

    private val isNewService: IsNewService = BaseApp.getApplication().assembly.getInstance(IsNewService::class.java)

    override fun syncData(listener: UpdateListener?) {

        // With no dispatcher given, the body runs on the calling thread, which waits until it
        // finishes.
        runBlocking {
            // Any Throwable is caught and wrapped in an Exception for the listener. With a null
            // listener, a failure goes unreported.
            try {
                isNewInteractor.updateIsNew()
                // This is reached only after updateIsNew succeeds; if that call throws, neither
                // the change notice nor onEndUpdate happens.
                isNewService.changed(moduleId)
                listener?.onEndUpdate()
            } catch (e: Throwable) {
                listener?.onError(Exception(e))
            }
        }
    }

    override fun getDataForPreload(): List<Downloadable> = mutableListOf()
}
