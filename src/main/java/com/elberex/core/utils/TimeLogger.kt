package com.elberex.core.utils

import javax.inject.Singleton

/**
 * Measures named stretches of time: from the start of an event to each checkpoint and in total.
 */
@Singleton
class TimeLogger {

    private val starts = HashMap<String, Long>()
    private val checkpoints = HashMap<String, Long>()

    @Synchronized
    fun startEvent(name: String) {
        val now = System.currentTimeMillis()
        // Restarting an event resets both its start and its checkpoint.
        starts[name] = now
        checkpoints[name] = now
    }

    /**
     * Milliseconds since the last checkpoint (or the start) of the event.
     */
    @Synchronized
    fun checkPointEvent(name: String): Long {
        val now = System.currentTimeMillis()
        // For an event never started, this counts from now, returns 0 and sets the checkpoint
        // here.
        val last = checkpoints[name] ?: now
        checkpoints[name] = now
        return now - last
    }

    /**
     * Milliseconds from the start of the event to its last checkpoint.
     */
    @Synchronized
    fun getTimeTotal(name: String): Long = (checkpoints[name] ?: 0) - (starts[name] ?: 0)
}
