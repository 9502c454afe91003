package com.elberex.tasks.screens.complete

import com.elberex.screens.ScreenArguments
import com.elberex.tasks.data.api.response.TaskDto

/**
 * The task whose answer was just accepted.
 */
class TaskCompleteArguments(val taskId: Int, val task: TaskDto) : ScreenArguments
