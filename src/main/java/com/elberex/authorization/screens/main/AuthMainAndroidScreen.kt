/*
 * Assembles the authorization start screen from AuthMainPresenter, AuthMainAndroidView and a plain
 * interactor, typed to AuthRouter with plain ScreenArguments, locked to portrait with the action
 * bar off.
 */
package com.elberex.authorization.screens.main

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class AuthMainAndroidScreen @Inject constructor(
    presenter: AuthMainPresenter,
    view: AuthMainAndroidView,
    interactor: Interactor
): Screen<AuthRouter, AuthMainPresenter, AuthMainAndroidView, Interactor, ScreenArguments>(presenter, view, interactor)
