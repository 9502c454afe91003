package com.elberex.authorization.screens.splash

import kotlinx.coroutines.CancellationException

/**
 * The splash's long steps, run in its coroutines.
 */

/**
 * Refreshes the stored user from the server; the splash goes on whatever the answer.
 */
internal suspend fun SplashPresenter.updateUserStorageCoroutine() {
    // Failures are printed and swallowed, so a failed user refresh never stops the splash.
    runCatching { interactor.updateUser() }.onFailure { it.printStackTrace() }
}

/**
 * Syncs the modules' data, then moves on. A refused token or access code sends the user back to
 * login.
 */
internal suspend fun SplashPresenter.loadDataCoroutine() {
    try {
        interactor.syncModules()
        state.syncDone()
        processCurrentStep()
    } catch (error: Throwable) {
        // Cancellation is passed on, so leaving the splash is not reported as a sync error.
        if (error is CancellationException) throw error
        // Every sync error is tracked before it is handled.
        tracker.sendSyncErrorEvent(error)
        when {
            isTokenException(error) || isAccessCodeException(error) -> {
                // Marking the user data invalid makes the next step LOGIN.
                state.setUserDataValid(false)
                processCurrentStep()
            }
            // The server wants a newer app: the update step comes next.
            isNeedUpdateApplication(error) -> {
                state.syncDone()
                processCurrentStep()
            }
            else -> processSyncError(error)
        }
    }
}

internal suspend fun SplashPresenter.loadUpdateResponse(): Any = interactor.loadUpdate()
