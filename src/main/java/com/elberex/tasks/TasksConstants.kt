/*
 * Declares two compile-time string constants whose values repeat their names in lower snake case.
 */
package com.elberex.tasks

object TasksConstants {
    const val IS_CHECKED_PERSONAL_DATA_ACCESS_ONLY = "is_checked_personal_data_access_only"

    const val IS_HISTORY_AVAILABLE = "is_history_available"

}
