package com.elberex.core.services.synchronization.fsm

/**
 * Where a [SyncFsm] run stands; WAITING between runs.
 */
enum class SyncFsmState {
    WAITING,
    SENDING,
    LOADING,
    SAVING
}
