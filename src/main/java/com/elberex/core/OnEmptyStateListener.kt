package com.elberex.core

/**
 * Hears a list turn empty or get items again.
 */
fun interface OnEmptyStateListener {
    /**
     * True when the list has just become empty, false when it has items again.
     */
    fun onStateChanged(isEmpty: Boolean)
}
