package com.elberex.core.screens

/**
 * A screen that reports the new-items flags of the tabs it is shown in.
 */
interface IsNewOwner {
    fun setIsNewListener(listener: IsNewListener)
}
