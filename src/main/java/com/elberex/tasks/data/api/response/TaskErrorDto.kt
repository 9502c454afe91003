/*
 * Response model holding only the integer id of one entry.
 */
package com.elberex.tasks.data.api.response

class TaskErrorDto(val id: Int)
