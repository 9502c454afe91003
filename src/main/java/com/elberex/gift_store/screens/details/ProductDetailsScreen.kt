package com.elberex.gift_store.screens.details

import com.elberex.gift_store.GiftStoreRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * One product with the add-to-cart button.
 */
class ProductDetailsScreen @Inject constructor(
    presenter: ProductDetailsPresenter,
    view: ProductDetailsAndroidView,
    interactor: ProductDetailsInteractor
) : Screen<GiftStoreRouter, ProductDetailsPresenter, ProductDetailsAndroidView, ProductDetailsInteractor, ProductDetailArguments>(
    presenter, view, interactor
)
