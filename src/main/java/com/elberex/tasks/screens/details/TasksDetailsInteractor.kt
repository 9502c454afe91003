/*
 * Loads and sends task data for the details screen through TasksApiService and
 * NetworkStateProvider, both taken from the application's assembly. getTaskById turns the task
 * response into a ComponentData tree: task-level components plus a ListComponent holding one
 * ComponentData per field, which TaskFieldTextInputHolder later reads and fills with user input.
 * The other methods pass validation requests and answers to the service unchanged. Clearing the
 * new flag is skipped while offline.
 */
package com.elberex.tasks.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ClickableComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsScanEnabledComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.tasks.data.api.response.TaskFieldDto
import com.elberex.tasks.services.TasksApiService

class TasksDetailsInteractor : Interactor() {

    private val apiService =
        BaseApp.getApplication().assembly
            .getInstance(TasksApiService::class.java)

    private val networkStateProvider =
        BaseApp.getApplication().assembly
            .getInstance(NetworkStateProvider::class.java)

    /**
     * Returns null when the response has no success body or no task. Integer flags count as set
     * only when they equal 1.
     */
    suspend fun getTaskById(id: Int) = (apiService.getTaskById(id).success)?.task?.let { task ->
        ComponentData {
            +IdComponent(task.id)

            if (task.isNew == 1) +IsNewComponent

            task.name?.let { +TitleComponent(it) }

            task.description?.let { +DescriptionComponent(it) }

            if (task.isAnswersLimitReached == 1) +IsAnswersLimitReachedComponent

            task.answersLimitType?.let { +TypeStringComponent(it) }

            +(task.image?.let { ImageComponent(it) })

            +ProgressComponent((task.answersCount ?: 0).toFloat(), (task.answersLimit ?: 0).toFloat())

            // Without a fields list no ListComponent is added; the progress above uses 0 for a
            // missing count or limit.
            task.fields?.let { fields ->
                +ListComponent(fields.map { field ->
                    ComponentData {
                        +IdComponent(field.id)

                        // A required field's label gets " *" appended, so name "Phone" with
                        // isRequired 1 becomes "Phone *". Without a name the label stays empty,
                        // even for required fields.
                        var labelText = ""
                        field.name?.let { title ->
                            labelText = title
                            if (field.isRequired == 1) {
                                labelText = "$labelText *"
                            }
                        }
                        +TitleComponent(labelText)

                        +DescriptionComponent(field.hint ?: "")

                        +UserInputComponent("")

                        +TypeStringComponent(field.type ?: "")

                        // Marks date fields clickable, so the holder shows them read-only and
                        // reports taps instead of taking typed text.
                        if (field.type == TaskFieldDto.TypeDate) +ClickableComponent()

                        if (field.isRequired == 1) +IsNecessarilyComponent

                        if (field.isScanAvailable == 1) +IsScanEnabledComponent
                    }
                })
            }
        }
    }

    suspend fun isFieldValid(taskId: Int, fieldId: Int, value: String) =
        apiService.validateField(taskId, fieldId, value)

    suspend fun sendAnswers(id: Int, fields: Map<Int, String>) =
        apiService.sendAnswers(id, fields)

    suspend fun clearIsNew(id: Int) {
        // When offline this returns without contacting the service and without any error.
        if (isOnline()) apiService.clearIsNew(id)
    }

    fun isOnline() = networkStateProvider.isConnected()
}
