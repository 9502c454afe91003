/*
 * Carries an optional id, a changeable tab name and a skip flag into the tasks module, with the
 * companion holding the known tab values.
 */
package com.elberex.tasks

import com.elberex.modules.ModuleArguments

class TasksModuleArguments(val id: Int?, var tab: String?, val skipHomeScreen: Boolean) : ModuleArguments {
    companion object {
        const val ANSWERS = "answers"

        const val TAB_HISTORY = "history"
        const val TAB_TASKS = "tasks"
    }
}
