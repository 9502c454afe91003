/*
 * Reads the number of new tasks from IsNewCountService, which is resolved from the application
 * assembly when the provider is created.
 */
package com.elberex.tasks.providers

import com.elberex.core.app.BaseApp
import com.elberex.core.services.isnew.IsNewCountService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class TasksProvider : CoroutineScope {

    /**
     * No job of its own: withContext below runs under the caller's job, so cancelling the caller
     * cancels the request.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main

    private val isNewCountService: IsNewCountService =
        BaseApp.getApplication().assembly.getInstance(IsNewCountService::class.java)

    suspend fun getNewTasksCount(): Int {
        var tasksCount = 0
        try {
            withContext(coroutineContext) {
                val response = withContext(coroutineContext){ isNewCountService.getIsNew() }
                // A null success list gives 0, while a list with no entry named "tasks" makes
                // first throw, which the catch below absorbs.
                tasksCount = response.success?.first { it.name == "tasks" }?.count ?: 0

            }
        } catch (e: Throwable) {
            // Every failure is printed and swallowed, so callers get 0 rather than an exception.
            e.printStackTrace()
        }
        return tasksCount
    }
}
