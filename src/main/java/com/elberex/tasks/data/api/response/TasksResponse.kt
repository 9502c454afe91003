package com.elberex.tasks.data.api.response

import com.elberex.core.data.api.BaseElberexBean

/** A page of the available tasks. */
typealias TasksResponse = BaseElberexBean<TasksPage>

class TasksPage(val tasks: List<TaskDto>?, val meta: TasksMeta?)

/** [hasNew]: how many of the tasks are new to the user. */
class TasksMeta(val hasNew: Int?, val pagination: Pagination?)

/**
 * A missing count means a single page; TasksInteractor falls back to 1 as well.
 */
class Pagination(val pagesCount: Int = 1)

/** One task; also the task an accepted answer was sent for. */
class TaskResponse(val task: TaskDto?)

class ValidateFieldRequest(val taskId: Int, val fieldId: Int, val value: String)

/**
 * Field id to the value entered for it.
 */
class SendAnswersRequest(val taskId: Int, val answers: Map<Int, String>)

/**
 * The answer to sent answers: the task, or the refusal with the ids of the fields it names in its
 * log.
 */
class SendAnswersResponse(val success: TaskResponse?, val error: TaskError?)

class TaskError(val code: Int, val message: String?, val log: List<Int>?)
