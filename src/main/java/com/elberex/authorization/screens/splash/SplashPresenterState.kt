package com.elberex.authorization.screens.splash

import com.elberex.core.data.beans.UpdateApkBean

/**
 * The splash's steps: the configuration, then login when nobody is signed in, then the data, then
 * the update check. A sync error that must stop the sync sends the user back to login.
 */
class SplashPresenterState {

    /**
     * Declared in the order nextStep walks through them.
     */
    enum class Steps { GET_CONFIG, LOGIN, LOAD_DATA, LOAD_UPDATE, DONE }

    var isApplicationRestartNeeded = false

    /**
     * Set together with onErrorsInSync, this makes syncDone send the user back to login.
     */
    var shouldStopSync = false

    var update: UpdateApkBean? = null
        private set

    private var hasConfig = false
    private var isUserDataValid = false
    private var isSyncDone = false
    private var isUpdateDone = false
    /**
     * Never cleared by this class once set.
     */
    private var hasErrorsInSync = false

    val isUpdatePresent: Boolean
        get() = update != null

    val nextStep: Steps
        get() = when {
            !hasConfig -> Steps.GET_CONFIG
            !isUserDataValid -> Steps.LOGIN
            !isSyncDone -> Steps.LOAD_DATA
            !isUpdateDone -> Steps.LOAD_UPDATE
            else -> Steps.DONE
        }

    fun setConfigPresence(hasConfig: Boolean) {
        this.hasConfig = hasConfig
    }

    fun setUserDataValid(isValid: Boolean) {
        isUserDataValid = isValid
    }

    fun onErrorsInSync() {
        hasErrorsInSync = true
    }

    fun syncDone() {
        isSyncDone = true
        // Both flags are reset, so nextStep becomes LOGIN and the sync runs again after that
        // login.
        if (hasErrorsInSync && shouldStopSync) {
            isUserDataValid = false
            isSyncDone = false
        }
    }

    /**
     * A null update means none is offered; the step still counts as done.
     */
    fun updateDone(update: UpdateApkBean?) {
        this.update = update
        isUpdateDone = true
    }
}
