/*
 * Holds the SCORM screen, whose back navigation is gated by a flag the presenter toggles.
 */
package com.elberex.learn.screens.presentation.scorm

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class ScormScreen @Inject constructor(
        presenter: ScormPresenter,
        view: ScormAndroidView,
        interactor: ScormInteractor
) : Screen<LearnAndroidRouter, ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(presenter, view, interactor), ContentScreen {

    /**
     * Set true while content is not downloaded and in back(), and false while the player runs.
     */
    var canGoBack: Boolean = false

    /**
     * While blocked, a press goes to the presenter to finish the player, and returning false keeps
     * the screen open.
     */
    override fun canGoBack(): Boolean {
        if (!canGoBack) {
            presenter.onBackPressed()
        }
        return canGoBack
    }
}
