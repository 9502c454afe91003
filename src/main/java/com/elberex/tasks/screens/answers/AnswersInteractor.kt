/*
 * Fetches pages of answers through the tasks API and turns each one into a ComponentData carrying
 * status, id, task name, creation time and the start of that day, plus optional flags for a
 * changed status or a comment. mapList then groups those items by day and puts a date header item
 * before each group, giving the presenter a date-sectioned list. The class also reports
 * connectivity and passes task page requests straight to the API.
 */
package com.elberex.tasks.screens.answers

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DayTimestampComponent
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.HasCommentComponent
import com.elberex.core.data.HasStatusChangedComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsDateComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.MetaAnswers
import com.elberex.tasks.data.api.response.TasksResponse
import com.elberex.tasks.services.TasksApiService

import java.util.Calendar

class AnswersInteractor : Interactor() {

    private val tasksApiService: TasksApiService = BaseApp.getApplication().assembly.getInstance(TasksApiService::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }

    /**
     * A response without a success body yields an empty list and a default MetaAnswers, so callers
     * always get a non-null pair.
     */
    suspend fun getAnswersByPage(page: Int): Pair<List<ComponentData>, MetaAnswers> {
        val answersResponse = tasksApiService.getAnswersByPage(page)

        return Pair(
            answersResponse.success?.answers?.map { item ->
                ComponentData().apply {
                    plusAssign(IndicatorComponent(item.status))
                    plusAssign(IdComponent(item.id))

                    plusAssign(DescriptionComponent(item.task.name))
                    plusAssign(TimestampComponent(item.createdAt))
                    plusAssign(DayTimestampComponent(getDay(item.createdAt)))
                    // Each flag is added only when its server field is exactly 1, and any other
                    // value leaves it out.
                    if (item.hasStatusChanged == 1) {
                        plusAssign(HasStatusChangedComponent)
                    }
                    if (item.hasComment == 1) {
                        plusAssign(HasCommentComponent)
                    }
                }
            } ?: emptyList(), answersResponse.success?.meta ?: MetaAnswers()
        )
    }

    /**
     * createdAt is in seconds, hence the multiplication by 1000. Because that product has no
     * millisecond part, the six-field set() leaves exact midnight in the device's default time
     * zone.
     */
    private fun getDay(time: Long): Long = Calendar.getInstance().run {
        timeInMillis = time * 1000
        set(get(Calendar.YEAR), get(Calendar.MONTH), get(Calendar.DAY_OF_MONTH), 0, 0, 0)
        return@run timeInMillis
    }

    fun mapList(list: List<ComponentData>): List<ComponentData> {
        val newList = emptyList<ComponentData>().toMutableList()

        // groupBy keeps the order in which each day first appears, so days follow the server's
        // order. Items without a DayTimestampComponent all fall into one group under the null key.
        list.groupBy { (it.data[DayTimestampComponent::class.java] as? DayTimestampComponent)?.timeMs }.forEach { map ->

            val component = ComponentData().apply {
                // The header takes the first item's creation time, or 0 when it is missing, so it
                // holds a time within that day rather than midnight.
                this += TimestampComponent((map.value.first().data[TimestampComponent::class.java] as? TimestampComponent)?.time
                        ?: 0)
                this += IsDateComponent
            }

            newList.add(component)
            newList.addAll(map.value)
        }

        return newList.toList()
    }

    suspend fun getTasksByPage(page: Int): TasksResponse {
        return tasksApiService.getTasksByPage(page)
    }

}
