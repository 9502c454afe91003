/*
 * Sets up the container screen for login: portrait only, with no action bar. It uses a layout that
 * carries its own toolbar and names LoginAndroidScreen as the child main screen shown inside it.
 * The presenter, view and interactor are the generic wrapper ones, injected and passed on
 * unchanged.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.R
import com.elberex.core.screens.wrapper_screen.WrapperAndroidView
import com.elberex.core.screens.wrapper_screen.WrapperPresenter
import com.elberex.core.screens.wrapper_screen.WrapperScreen
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class LoginWrapperScreen @Inject constructor(
    presenter: WrapperPresenter,
    view: WrapperAndroidView,
    interactor: Interactor
): WrapperScreen(presenter, view, interactor) {

    /**
     * Goes with the custom-toolbar layout returned by getLayoutId.
     */
    override fun isCustomToolbar() = true

    override fun getLayoutId() = R.layout.screen_container_with_custom_toolbar

    override fun getChildMainScreen(): Class<out Screen<*, *, *, *, *>> = LoginAndroidScreen::class.java

}
