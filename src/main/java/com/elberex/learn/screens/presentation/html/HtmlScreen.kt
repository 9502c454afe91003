/*
 * Wires the HTML presenter, view and interactor into a screen with the navigation-drawer option
 * enabled.
 */
package com.elberex.learn.screens.presentation.html

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(lockNavigationDrawer = OptionValue.ENABLED)
class HtmlScreen @Inject constructor(
        presenter: HtmlPresenter,
        view: HtmlAndroidView,
        interactor: HtmlInteractor
) : Screen<LearnAndroidRouter, HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>(presenter, view, interactor), ContentScreen {

    /**
     * The presenter is told about every back check, but whether the screen may leave is still
     * decided by the base class.
     */
    override fun canGoBack(): Boolean {
        presenter.onBackPressed()
        return super.canGoBack()
    }
}
