package com.elberex.core.services.synchronization.fsm

/**
 * Runs a synchronisation's steps one at a time: WAITING, SENDING, LOADING, SAVING and back to
 * WAITING; a failing step ends the run there. A run asked for while one is going is not started.
 */
class SyncFsm<T>(private val handler: SyncStateHandler<T>) {

    fun interface StateChangeListener {
        fun onStateChanged(old: SyncFsmState, new: SyncFsmState)
    }

    @Volatile
    var currentState = SyncFsmState.WAITING
        private set

    @Volatile
    var stateChangeListener: StateChangeListener? = null

    /**
     * Runs the steps on the calling thread.
     */
    fun process() {
        synchronized(this) {
            if (currentState != SyncFsmState.WAITING) return
            moveTo(SyncFsmState.SENDING)
        }
        val error = try {
            handler.send()
            moveTo(SyncFsmState.LOADING)
            val data = handler.load()
            moveTo(SyncFsmState.SAVING)
            handler.save(data)
            null
        } catch (e: Exception) {
            e
        }
        moveTo(SyncFsmState.WAITING)
        handler.onFinish(error)
    }

    private fun moveTo(state: SyncFsmState) {
        val old = currentState
        currentState = state
        stateChangeListener?.onStateChanged(old, state)
    }
}
