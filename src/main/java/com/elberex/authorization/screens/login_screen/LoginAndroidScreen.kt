package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The login form, with the other ways to sign in under it.
 */
class LoginAndroidScreen @Inject constructor(
    presenter: LoginPresenter,
    view: LoginAndroidView,
    interactor: LoginInteractor
) : Screen<AuthRouter, LoginPresenter, LoginAndroidView, LoginInteractor, ScreenArguments>(presenter, view, interactor)
