/*
 * Holds one submitted answer: a value plus an optional file size, chosen option ids and comment.
 */
package com.elberex.tasks.data.api.response

class Answer(
    val value: String?,
    val fileSize: Long? = null,
    val optionIds: List<Int>? = null,
    val comment: String? = null
)
