package com.elberex.core.services.synchronization.fsm

/**
 * Where a [SyncFsm] stands: idle, running its steps, or just failed (it then goes back to idle).
 */
enum class SyncFsmState {
    WAITING, PROCESSING, ERROR
}

/**
 * The steps of one synchronization: [SyncFsm] runs them in order from [firstState], each step
 * naming the next, and reports the end or the failure back here.
 */
interface SyncStateHandler<S> {
    val firstState: S

    /** Does the work of [state]; returns the next step, or null when the run is over. */
    fun handle(state: S): S?

    fun onCompleted()

    fun onFailed(e: Exception)
}

/**
 * Runs a handler's steps on the calling thread, one run at a time.
 */
class SyncFsm<S>(private val handler: SyncStateHandler<S>) {

    fun interface StateChangeListener {
        fun onChange(old: SyncFsmState, new: SyncFsmState)
    }

    @Volatile
    var currentState = SyncFsmState.WAITING
        private set

    @Volatile
    var stateChangeListener: StateChangeListener? = null

    /**
     * Runs the steps; the state is back at WAITING before the handler hears of the end.
     */
    fun process() {
        // The check and the move are one step under the lock, so a second call returns at once
        // instead of running the steps twice. The steps themselves run outside the lock.
        synchronized(this) {
            if (currentState != SyncFsmState.WAITING) return
            moveTo(SyncFsmState.PROCESSING)
        }
        try {
            var state: S? = handler.firstState
            // A handler that never returns null keeps the loop going and the machine in
            // PROCESSING.
            while (state != null) state = handler.handle(state)
        } catch (e: Exception) {
            // ERROR is only passed through: listeners see PROCESSING, ERROR, WAITING, and a new
            // process() can start before onFailed runs.
            moveTo(SyncFsmState.ERROR)
            moveTo(SyncFsmState.WAITING)
            handler.onFailed(e)
            return
        }
        moveTo(SyncFsmState.WAITING)
        handler.onCompleted()
    }

    /**
     * The listener runs on the thread that moves the state.
     */
    private fun moveTo(state: SyncFsmState) {
        val old = currentState
        currentState = state
        stateChangeListener?.onChange(old, state)
    }
}
