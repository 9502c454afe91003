/*
 * Joins the code presenter, view and interactor into a screen that takes CodeArguments.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Locked to portrait with no action bar.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class CodeScreen @Inject constructor(
    presenter: CodePresenter,
    view: CodeView,
    interactor: CodeInteractor
) : Screen<AuthRouter, CodePresenter, CodeView, CodeInteractor, CodeArguments>(presenter, view, interactor)
