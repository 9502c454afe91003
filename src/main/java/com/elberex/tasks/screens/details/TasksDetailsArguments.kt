/*
 * Carries the id of the task whose details screen is opened.
 */
package com.elberex.tasks.screens.details

import com.elberex.screens.ScreenArguments

class TasksDetailsArguments(val id: Int) : ScreenArguments
