/*
 * Joins the email presenter, view and interactor into one injectable screen that routes through
 * AuthRouter and takes InfoArguments. Its ScreenOptions lock it to portrait and turn off the
 * action bar.
 */
package com.elberex.authorization.screens.verification.email

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class EmailScreen @Inject constructor(
    presenter: EmailPresenter,
    view: EmailView,
    interactor: EmailInteractor
) : Screen<AuthRouter, EmailPresenter, EmailView, EmailInteractor, InfoArguments>(presenter, view, interactor)
