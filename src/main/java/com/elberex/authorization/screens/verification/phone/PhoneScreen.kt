/*
 * Joins the phone presenter, view and interactor into a single screen typed with AuthRouter and
 * InfoArguments. The annotation forces portrait orientation and hides the action bar.
 */
package com.elberex.authorization.screens.verification.phone

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions

import javax.inject.Inject

@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class PhoneScreen @Inject constructor(
        presenter: PhonePresenter,
        view: PhoneView,
        interactor: PhoneInteractor
) : Screen<AuthRouter, PhonePresenter, PhoneView, PhoneInteractor, InfoArguments>(
        presenter,
        view,
        interactor
)
