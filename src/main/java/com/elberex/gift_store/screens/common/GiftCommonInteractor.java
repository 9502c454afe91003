/*
 * Shared data calls for the store screens. Each method returns the API service's Single as is,
 * leaving schedulers and subscription to the calling presenter. The connectivity check is read
 * straight from the network state provider.
 */
package com.elberex.gift_store.screens.common;

import com.elberex.core.services.network.NetworkStateProvider;
import com.elberex.gift_store.data.GiftStoreApiService;
import com.elberex.gift_store.data.dtos.CartProductsResponse;
import com.elberex.gift_store.data.dtos.CommonOrderResponse;
import com.elberex.gift_store.data.dtos.OrdersResponse;
import com.elberex.gift_store.data.dtos.ProductDto;
import com.elberex.screens.types.base.interactor.Interactor;

import io.reactivex.Single;

import java.util.List;

import javax.inject.Inject;

public class GiftCommonInteractor extends Interactor {

    private final GiftStoreApiService service;
    private final NetworkStateProvider networkStateProvider;

    @Inject
    public GiftCommonInteractor(GiftStoreApiService service, NetworkStateProvider networkStateProvider) {
        this.service = service;
        this.networkStateProvider = networkStateProvider;
    }

    public Single<CartProductsResponse> getCart() {
        return service.getCart();
    }

    public Single<CommonOrderResponse> createOrder() {
        return service.createOrder();
    }

    /**
     * Adds count units of the product; the service answers with a list of products.
     */
    public Single<List<ProductDto>> addToCart(int productId, int count) {
        return service.addProduct(productId, count);
    }

    public Single<List<ProductDto>> updateCart(int productId, int count) {
        return service.editProduct(productId, count);
    }

    public Single<List<ProductDto>> deleteFromCart(int productId) {
        return service.deleteProduct(productId);
    }

    /**
     * Both arguments of the list request are fixed at 0 here, so callers cannot choose them.
     */
    public Single<OrdersResponse> getOrders() {
        return service.getListOrders(0, 0);
    }

    /**
     * Presenters call this before navigating to the cart or orders screens.
     */
    public boolean isOnline() {
        return networkStateProvider.isConnected();
    }
}
