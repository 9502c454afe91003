/*
 * Joins the update presenter, view and interactor into a screen that receives UpdateArguments.
 */
package com.elberex.authorization.screens.update

import com.elberex.authorization.AuthRouter
import com.elberex.screens.Screen
import com.elberex.screens.android.screenoptions.OptionValue
import com.elberex.screens.android.screenoptions.ScreenOptions
import javax.inject.Inject

/**
 * Locked to portrait and shown without an action bar, like the splash and code screens.
 */
@ScreenOptions(forcePortrait = OptionValue.ENABLED, hasActionBar = OptionValue.DISABLED)
class UpdateScreen @Inject constructor(
    presenter: UpdatePresenter,
    view: UpdateAndroidView,
    interactor: UpdateInteractor
) : Screen<AuthRouter, UpdatePresenter, UpdateAndroidView, UpdateInteractor, UpdateArguments>(presenter, view, interactor)
