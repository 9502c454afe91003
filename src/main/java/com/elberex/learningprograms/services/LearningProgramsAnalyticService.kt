/*
 * Reports the opening of the module to the analytics tracker as one named action.
 */
package com.elberex.learningprograms.services

import com.elberex.core.services.analytics.AnalyticTracker
import javax.inject.Inject

/**
 * The learning programs' analytics actions.
 */
class LearningProgramsAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendModuleOpenEvent() {
        tracker.sendAction(OPEN_MODULE)
    }

    companion object {
        /**
         * The action name the tracker receives.
         */
        const val OPEN_MODULE = "learning_programs_module_open"
    }
}
