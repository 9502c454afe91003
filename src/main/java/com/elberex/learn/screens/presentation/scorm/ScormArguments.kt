package com.elberex.learn.screens.presentation.scorm

import com.elberex.learn.screens.presentation.PresentationArguments

/**
 * The [callback] gets each progress message of the SCORM player.
 */
class ScormArguments(trainingId: Int, val callback: Callback) : PresentationArguments(trainingId) {

    /**
     * A fun interface, so a lambda can be passed as the callback.
     */
    fun interface Callback {
        fun scormUpdate(message: String)
    }
}
