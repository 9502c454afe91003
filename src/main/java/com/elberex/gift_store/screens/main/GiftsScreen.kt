package com.elberex.gift_store.screens.main

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The catalogue.
 */
class GiftsScreen @Inject constructor(
    presenter: GiftsPresenter,
    view: GiftsAndroidView,
    interactor: GiftsInteractor
) : Screen<GiftStoreRouter, GiftsPresenter, GiftsAndroidView, GiftsInteractor, ScreenArguments>(presenter, view, interactor)
