/*
 * Joins the splash parts, locked to portrait and without an action bar. It links the interactor's
 * configuration callback to the presenter's step machine.
 */
package com.elberex.authorization.screens.splash

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * The first screen: runs the start steps; a configuration that arrives moves it on.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class SplashScreen @Inject constructor(
    presenter: SplashPresenter,
    view: SplashAndroidView,
    interactor: SplashInteractor
) : Screen<AuthRouter, SplashPresenter, SplashAndroidView, SplashInteractor, SplashArguments>(presenter, view, interactor) {

    init {
        // Set when the screen is built, so it is in place before any updateConfiguration call.
        // Marking the config present makes the next step LOGIN or later, and processCurrentStep
        // runs it.
        interactor.onConfigurationUpdated = {
            presenter.state.setConfigPresence(true)
            presenter.processCurrentStep()
        }
    }
}
