/*
 * Gates back navigation for the SCORM screen. While canGoBack is false, a back request is refused
 * and forwarded to ScormPresenter.onBackPressed, which later sets the flag and navigates back
 * itself.
 */
package com.elberex.core.screens.presentation.scorm

import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.screens.routing.RouterWrapper

import javax.inject.Inject

open class ScormScreen @Inject constructor(
    presenter: ScormPresenter,
    view: ScormAndroidView,
    interactor: ScormInteractor,
) : Screen<RouterWrapper, ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>(
    presenter = presenter,
    view = view,
    interactor = interactor
), ContentScreen{

    var canGoBack = false

    override fun canGoBack(): Boolean {
        if (!canGoBack){
            presenter.onBackPressed()
        }
        return canGoBack
    }

}
