/*
 * Sends the store's analytics actions: each method passes one fixed action name to the injected
 * tracker, with no parameters attached.
 */
package com.elberex.gift_store.services

import com.elberex.core.services.analytics.AnalyticTracker
import javax.inject.Inject

/**
 * The gift store's analytics actions.
 */
class GiftStoreAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendShopOpenEvent() = tracker.sendAction("shop_open")

    fun sendItemOpenEvent() = tracker.sendAction("shop_item_open")

    fun sendAddToCartEvent() = tracker.sendAction("shop_add_to_cart")

    fun sendAddExtraToCartEvent() = tracker.sendAction("shop_add_extra_to_cart")

    fun sendChangeSortingEvent() = tracker.sendAction("shop_change_sorting")
}
