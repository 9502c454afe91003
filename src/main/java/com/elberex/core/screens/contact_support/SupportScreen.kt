package com.elberex.core.screens.contact_support

import com.elberex.core.screens.BaseRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The company's support contacts from the configuration; a tap opens the matching app.
 */
open class SupportScreen @Inject constructor(
    presenter: SupportPresenter,
    view: SupportView,
    interactor: SupportInteractor
) : Screen<BaseRouter, SupportPresenter, SupportView, SupportInteractor, ScreenArguments>(presenter, view, interactor)
