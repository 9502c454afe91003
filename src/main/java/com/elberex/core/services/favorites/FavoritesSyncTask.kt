/*
 * Runs the favourites send as a blocking sync step and records its outcome: getResult is null
 * until load has run, then true, or false with getError holding the exception.
 */
package com.elberex.core.services.favorites

import com.elberex.core.app.BaseApp
import com.elberex.core.services.favorites.network.FavoritesSendRepository
import com.elberex.core.services.synchronization.tasks.Task
import kotlinx.coroutines.runBlocking

/**
 * The sync's favourites step: sends the favourite marks the server does not have yet.
 */
class FavoritesSyncTask : Task<Boolean> {

    private var result: Boolean? = null
    private var error: Throwable? = null

    override fun getName(): String = "Favorites"

    override fun load() {
        try {
            // runBlocking makes load wait for the suspend send, so the step ends when the send
            // does. A send that returns early, because another send is running or nothing waits,
            // still counts as true.
            runBlocking {
                BaseApp.getApplication().assembly.getInstance(FavoritesSendRepository::class.java).sendData()
            }
            result = true
        } catch (e: Exception) {
            error = e
            result = false
        }
    }

    override fun getResult(): Boolean? = result

    override fun getError(): Throwable? = error
}
