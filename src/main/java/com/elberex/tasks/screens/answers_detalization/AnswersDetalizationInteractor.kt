/*
 * Loads one answer's details from the tasks API and turns them into a component tree for the
 * screen. It also clears an answer's "new" flag. The services are fetched from the app assembly
 * when the interactor is built. Each detail row carries an AnswerDetailsType tag so the view can
 * tell the row kinds apart.
 */
package com.elberex.tasks.screens.answers_detalization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IndicatorComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksApiService

class AnswersDetalizationInteractor : Interactor() {

    private val apiService: TasksApiService = BaseApp.getApplication().assembly.getInstance(
        TasksApiService::
        class.java
    )
    internal val stringProvider: TasksStringProvider =
        BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    private val networkStateProvider = BaseApp.getApplication().assembly
        .getInstance(
            NetworkStateProvider::class.java
        )

    /**
     * A response with no success payload gives an empty ComponentData, so a failed call surfaces
     * as a blank screen rather than an exception. Rows are ordered: status, send time, the
     * optional comment, the fields label, then the field values.
     */
    suspend fun getDetails(id: Int): ComponentData {
        return apiService.getAnswersDetails(id).success?.let { response ->
            ComponentData {
                // The flag is added only when the API sends exactly 1; any other value leaves it
                // out.
                if (response.answer.task.isAnswersLimitReached == 1) {
                    +IsAnswersLimitReachedComponent
                }

                +IdComponent(response.answer.task.id)
                +TitleComponent(response.answer.task.name ?: "")
                // The rows are collected here and attached as a single ListComponent after the
                // task id and title.
                val list = mutableListOf<ComponentData>()

                list.add(ComponentData {
                    +TitleComponent(stringProvider.statusString)
                    +IndicatorComponent(response.answer.status)
                    +TypeStringComponent(AnswerDetailsType.STATUS)
                })
                list.add(ComponentData {
                    +TitleComponent(stringProvider.youSendString)
                    +DescriptionComponent(stringProvider.getDateWithInTime(response.answer.createdAt))
                    +TypeStringComponent(AnswerDetailsType.SEND_TIME)
                })
                // A null or empty reviewer comment adds no row.
                if (response.answer.comment.isNullOrEmpty().not()) {
                    list.add(ComponentData {
                        +TitleComponent(stringProvider.commentFromReviewerString)
                        +DescriptionComponent(response.answer.comment)
                        +TypeStringComponent(AnswerDetailsType.COMMENT)
                    })
                }
                // The label row appears only when at least one field exists, so a label never
                // shows without values under it.
                if (response.answer.fields.isNullOrEmpty().not()) {
                    list.add(ComponentData {
                        +TitleComponent(stringProvider.answerFieldLabelString)
                        +TypeStringComponent(AnswerDetailsType.FIELDS_LABEL)
                    })
                }
                // One row is added per field, in the order the API returns them.
                list.addAll(response.answer.fields.map {
                    ComponentData {
                        +TypeStringComponent(AnswerDetailsType.FIELD_VALUE)
                        +TitleComponent(it.name)
                        +DescriptionComponent(it.value)
                    }
                })

                +ListComponent(list)
            }
        } ?: ComponentData()
    }

    /**
     * When offline, the request is skipped and no error is raised.
     */
    suspend fun clearIsNew(id: Int){
        if (isOnline()) {
            apiService.clearIsNewAnswers(id)
        }
    }

    private fun isOnline(): Boolean {
        return networkStateProvider.isConnected()
    }
}
