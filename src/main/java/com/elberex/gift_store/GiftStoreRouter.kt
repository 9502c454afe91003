/*
 * Routes the gift store's screens through the base router and knows whether it runs on a tablet.
 * The catalogue starts as the root, and entry arguments may then open the orders. Product details
 * either stack or, on a tablet with a product already open, take that product's place.
 */
package com.elberex.gift_store

import com.elberex.core.screens.BaseRouter
import com.elberex.gift_store.screens.cart.CartScreen
import com.elberex.gift_store.screens.conditions.ConditionsAndroidScreen
import com.elberex.gift_store.screens.details.ProductDetailArguments
import com.elberex.gift_store.screens.details.ProductDetailsScreen
import com.elberex.gift_store.screens.main.GiftsScreen
import com.elberex.gift_store.screens.orders.OrdersScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The gift store's routes: the catalogue, a product, the cart, the orders and the store's
 * conditions.
 */
class GiftStoreRouter(router: Router<Screen<*, *, *, *, *>>, private val isTablet: Boolean) : BaseRouter(router) {

    fun startMainScreen() = newRoot(GiftsScreen::class.java, null)

    fun handleArguments(arguments: GiftStoreModuleArguments) {
        // A history of 0 or less returns with no route. Any mode other than "replace_order", null
        // included, forwards the orders over the current screen.
        if (arguments.history <= 0) return
        if (arguments.mode == "replace_order") newRoot(OrdersScreen::class.java, null)
        else forward(OrdersScreen::class.java, null)
    }

    fun startDetailsScreen(title: String?, id: Int) {
        // A tablet shows one product at a time next to the catalogue.
        if (isTablet && currentScreen is ProductDetailsScreen) replace(ProductDetailsScreen::class.java, ProductDetailArguments(title, id))
        else forward(ProductDetailsScreen::class.java, ProductDetailArguments(title, id))
    }

    /**
     * Goes back only when a product is the current screen, so a call after it has closed does not
     * pop a different screen.
     */
    fun closeDetailsScreen() {
        if (currentScreen is ProductDetailsScreen) back()
    }

    fun goBackToMain() = back()

    fun startCartScreen() = forward(CartScreen::class.java, null)

    fun startOrdersScreen() = forward(OrdersScreen::class.java, null)

    fun startConditionScreen() = forward(ConditionsAndroidScreen::class.java, null)
}
