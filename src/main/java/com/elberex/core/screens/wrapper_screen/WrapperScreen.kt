/*
 * Base of wrapper screens. At construction it links itself to its view and creates the child
 * screen of getChildMainScreen through the application's assembly. The router and arguments given
 * to the wrapper are passed on to that child. Subclasses may change the layout and turn on the
 * toolbar.
 */
package com.elberex.core.screens.wrapper_screen

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.routing.RouterWrapper
import com.elberex.screens.types.base.interactor.Interactor

/**
 * Shows the screen of [getChildMainScreen] inside its own layout; the child gets the wrapper's
 * router and arguments.
 */
abstract class WrapperScreen(
    presenter: WrapperPresenter,
    view: WrapperAndroidView,
    interactor: Interactor
) : Screen<RouterWrapper, WrapperPresenter, WrapperAndroidView, Interactor, ScreenArguments>(presenter, view, interactor) {

    init {
        // This is set before the child so that the view's getLayoutId and bindView can reach the
        // wrapper.
        view.screen = this
        // getChildMainScreen is called from the base constructor, so subclasses must answer it
        // without relying on their own properties.
        view.child = BaseApp.getApplication().assembly.getInstance(getChildMainScreen())
    }

    open fun isCustomToolbar(): Boolean = false

    open fun getLayoutId(): Int = R.layout.screen_wrapper

    abstract fun getChildMainScreen(): Class<out Screen<*, *, *, *, *>>

    override fun setRouter(router: Any?) {
        super.setRouter(router)
        // The child gets the same router object, so its navigation goes through the wrapper's
        // router.
        view.child?.setRouter(router)
    }

    override fun setArguments(arguments: ScreenArguments?) {
        // The child receives the wrapper's arguments unchanged, null included.
        super.setArguments(arguments)
        view.child?.setArguments(arguments)
    }
}
