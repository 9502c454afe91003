package com.elberex.core.services.time

import javax.inject.Inject

/**
 * The clock the app's timers read.
 */
open class TimeHandler @Inject constructor() {

    /** Now, in epoch seconds. */
    open val time: Long
        get() = System.currentTimeMillis() / 1000
}
