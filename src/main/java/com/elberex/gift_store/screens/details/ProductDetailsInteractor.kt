/*
 * Adds the single-product request to the store's common interactor. The service is kept as a
 * property so getGiftDetails can call getProduct directly, while the base class receives the same
 * service.
 */
package com.elberex.gift_store.screens.details

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.ProductDetailsResponse
import com.elberex.gift_store.screens.common.GiftCommonInteractor
import io.reactivex.Single
import javax.inject.Inject

class ProductDetailsInteractor @Inject constructor(
    private val service: GiftStoreApiService,
    networkStateProvider: NetworkStateProvider
) : GiftCommonInteractor(service, networkStateProvider) {

    fun getGiftDetails(id: Int): Single<ProductDetailsResponse> = service.getProduct(id)
}
