/*
 * Passes the wrapper's showed and hided calls on to the child screen, and offers back to the
 * child's presenter first.
 */
package com.elberex.core.screens.wrapper_screen

import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Hands the wrapper's lifecycle to the screen inside it.
 */
class WrapperPresenter @Inject constructor() : Presenter<RouterWrapper, WrapperAndroidView, Interactor, ScreenArguments>() {

    override fun showed() {
        view.child?.showed()
    }

    override fun hided() {
        view.child?.hided()
    }

    override fun back() {
        // The wrapper's own back runs only when there is no child or the child's presenter is
        // null.
        view.child?.presenter?.back() ?: super.back()
    }
}
