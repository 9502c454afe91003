/*
 * Adds the paged catalogue request to the store's common interactor, passing the sort key, page
 * number and page size straight to the API service and returning its single response.
 */
package com.elberex.gift_store.screens.main

import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.gift_store.data.GiftStoreApiService
import com.elberex.gift_store.data.dtos.ProductsResponse
import com.elberex.gift_store.screens.common.GiftCommonInteractor
import io.reactivex.Single
import javax.inject.Inject

class GiftsInteractor @Inject constructor(
    private val service: GiftStoreApiService,
    networkStateProvider: NetworkStateProvider
) : GiftCommonInteractor(service, networkStateProvider) {

    fun loadProducts(sort: String, page: Int, limit: Int): Single<ProductsResponse> = service.getProducts(sort, page, limit)
}
