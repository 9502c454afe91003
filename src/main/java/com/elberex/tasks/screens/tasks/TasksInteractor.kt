/*
 * Loads one page of tasks through TasksApiService and maps each task to a ComponentData that holds
 * its id, its title and, for new tasks, the IsNewComponent marker. isOnline answers from
 * NetworkStateProvider. Both services are taken from the application's assembly when the
 * interactor is built.
 */
package com.elberex.tasks.screens.tasks

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.services.TasksApiService

class TasksInteractor : Interactor() {

    private val apiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline() = networkStateProvider.isConnected()

    /**
     * The page's tasks and the number of pages.
     */
    suspend fun getTasksByPage(page: Int): Pair<List<ComponentData>, Int> {
        // A missing success gives an empty page and a page count of 1, which TasksPresenter then
        // reads as the last page.
        val success = apiService.getTasksByPage(page).success
        return Pair(success?.tasks.orEmpty().map { task ->
            ComponentData {
                +IdComponent(task.id)
                +TitleComponent(task.name ?: "")
                // Only isNew == 1 adds the marker; 0, null or any other value leaves it out, and a
                // null name becomes an empty title.
                if (task.isNew == 1) +IsNewComponent
            }
        }, success?.meta?.pagination?.pagesCount ?: 1)
    }
}
