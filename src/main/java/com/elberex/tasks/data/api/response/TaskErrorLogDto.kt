/*
 * Response model wrapping a list of id-only TaskErrorDto entries in its answers field.
 */
package com.elberex.tasks.data.api.response

class TaskErrorLogDto(val answers: List<TaskErrorDto>)
