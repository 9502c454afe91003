package com.elberex.core.screens

/**
 * Hears the new-items flag of the tab at [index] change.
 */
fun interface IsNewListener {
    /**
     * A single abstract method, so a Kotlin lambda can stand in.
     */
    fun isNewChanged(index: Int, value: Int)
}
