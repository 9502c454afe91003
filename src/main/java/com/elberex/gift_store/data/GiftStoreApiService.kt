/*
 * Wraps the gift store's Retrofit endpoints as RxJava Singles on the injected base URL. Each
 * public method calls the matching endpoint and maps the answer to its success field, so a null
 * success fails the Single with a NullPointerException instead of emitting. The cart edits send
 * the product id, and a count where one applies, in a request body map. The reading calls pass
 * their values as query parameters.
 */
package com.elberex.gift_store.data

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.gift_store.data.dtos.CartProductsResponse
import com.elberex.gift_store.data.dtos.CommonOrderResponse
import com.elberex.gift_store.data.dtos.OrdersResponse
import com.elberex.gift_store.data.dtos.ProductDetailsResponse
import com.elberex.gift_store.data.dtos.ProductDto
import com.elberex.gift_store.data.dtos.ProductsResponse
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The store's server calls; each gives the answer's data.
 */
class GiftStoreApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<GiftStoreApiService.GiftStoreApi>(baseUrl, client, appEventBus) {

    interface GiftStoreApi {
        /**
         * The products are paged by page number, while the orders take an offset.
         */
        @GET("shop/products")
        fun getProducts(@Query("sort") sort: String, @Query("page") page: Int, @Query("limit") limit: Int): Single<BaseElberexBean<ProductsResponse>>

        @GET("shop/product")
        fun getProduct(@Query("id") id: Int): Single<BaseElberexBean<ProductDetailsResponse>>

        @GET("shop/cart")
        fun getCart(): Single<BaseElberexBean<CartProductsResponse>>

        /**
         * Add, edit and delete each answer with a product list rather than a single product.
         */
        @POST("shop/cart/add")
        fun addProduct(@Body body: Map<String, Int>): Single<BaseElberexBean<List<ProductDto>>>

        @POST("shop/cart/edit")
        fun editProduct(@Body body: Map<String, Int>): Single<BaseElberexBean<List<ProductDto>>>

        @POST("shop/cart/delete")
        fun deleteProduct(@Body body: Map<String, Int>): Single<BaseElberexBean<List<ProductDto>>>

        @POST("shop/orders/create")
        fun createOrder(): Single<BaseElberexBean<CommonOrderResponse>>

        @GET("shop/orders")
        fun getOrders(@Query("offset") offset: Int, @Query("limit") limit: Int): Single<BaseElberexBean<OrdersResponse>>
    }

    override fun getServiceClass(): Class<GiftStoreApi> = GiftStoreApi::class.java

    fun getProducts(sort: String, page: Int, limit: Int): Single<ProductsResponse> =
        getRetrofitService().getProducts(sort, page, limit).map { it.success!! }

    fun getProduct(id: Int): Single<ProductDetailsResponse> = getRetrofitService().getProduct(id).map { it.success!! }

    fun getCart(): Single<CartProductsResponse> = getRetrofitService().getCart().map { it.success!! }

    /**
     * The body carries product_id and count; for example, product 12 with count 3 sends product_id
     * 12 and count 3.
     */
    fun addProduct(productId: Int, count: Int): Single<List<ProductDto>> =
        getRetrofitService().addProduct(mapOf("product_id" to productId, "count" to count)).map { it.success!! }

    fun editProduct(productId: Int, count: Int): Single<List<ProductDto>> =
        getRetrofitService().editProduct(mapOf("product_id" to productId, "count" to count)).map { it.success!! }

    /**
     * Only product_id is sent, with no count.
     */
    fun deleteProduct(productId: Int): Single<List<ProductDto>> =
        getRetrofitService().deleteProduct(mapOf("product_id" to productId)).map { it.success!! }

    /**
     * No body is sent; the answer holds the new order together with the store's counters.
     */
    fun createOrder(): Single<CommonOrderResponse> = getRetrofitService().createOrder().map { it.success!! }

    /**
     * Offset and limit 0 give all the orders.
     */
    fun getListOrders(offset: Int, limit: Int): Single<OrdersResponse> =
        getRetrofitService().getOrders(offset, limit).map { it.success!! }
}
