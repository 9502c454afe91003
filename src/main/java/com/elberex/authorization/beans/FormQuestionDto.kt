package com.elberex.authorization.beans

/**
 * One question of a form the server asks to fill in: a "dropdown" or a text field.
 */
class FormQuestionDto(
    val id: Int,
    val type: String?,
    val name: String?,
    val value: String?,
    val hint: String?
)
