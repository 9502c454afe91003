/*
 * Gathers string keys for kinds of content in a companion object; some are singular and some
 * plural, so each must be used exactly as spelled.
 */
package com.elberex.core.data

class ContentType {
    companion object {
        const val Competency = "competency"
        const val Discover = "discover"
        const val Info = "info"
        const val Interview = "interviews"
        const val Test = "tests"
        const val Task = "task"
        const val Training = "trainings"
        const val Team = "team"
        const val LearningProgram = "learning_programs"
        const val Gift = "gift"
        const val Event = "events"
    }
}
