/*
 * A static screen of the store's conditions. The presenter adds nothing to the base Presenter, and
 * the view only supplies its layout, so everything shown comes from screen_gift_conditions. The
 * screen uses the plain Interactor and AndroidView instead of the store's common classes, so it
 * gets none of the status bar bindings.
 */
package com.elberex.gift_store.screens.conditions

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.gift_store.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * The store's conditions: how points are earned and spent.
 */
class ConditionsAndroidScreen @Inject constructor(presenter: ConditionsPresenter, view: ConditionsView, interactor: Interactor) :
    Screen<GiftStoreRouter, ConditionsPresenter, ConditionsView, Interactor, ScreenArguments>(presenter, view, interactor)

class ConditionsPresenter @Inject constructor() : Presenter<GiftStoreRouter, ConditionsView, Interactor, ScreenArguments>()

class ConditionsView @Inject constructor() : AndroidView<ConditionsPresenter>() {
    override fun getLayoutId() = R.layout.screen_gift_conditions
}
