/*
 * Describes one input field of a task from the API, with nullable Int flags, an order value and
 * optional choice options.
 */
package com.elberex.tasks.data.api.response

class TaskFieldDto(
    val id: Int,
    val type: String?,
    val order: Int?,
    val name: String?,
    val hint: String?,
    val isRequired: Int?,
    val isCommentAllowed: Int?,
    val isMultipleChoiceAllowed: Int?,
    val displayAsDropdown: Int?,
    val options: List<TaskFieldOptionsDto>?,
    val isScanAvailable: Int?
) {
    /**
     * Ten string values for the type field; TypeDate maps to "datetime", not "date".
     */
    companion object {
        const val TypeText = "text"
        const val TypeNumber = "number"
        const val TypePhone = "phone"
        const val TypeEmail = "email"
        const val TypeDate = "datetime"
        const val TypeDescription = "description"
        const val TypeMultipleChoice = "multiple_choice"
        const val TypeDropDownMultipleChoice = "dropdown_multiple_choice"
        const val TypeImage = "image"
        const val TypeFile = "file"
    }
}
