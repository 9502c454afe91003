/*
 * Declares the discover Retrofit calls and hands their interface to RetrofitInteractorService,
 * whose getRetrofitService() the interactor and ViewAction call. Paths are relative to the
 * injected base URL.
 */
package com.elberex.discover.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.discover.data.beans.DiscoverBean
import io.reactivex.Single
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The discover calls: the videos, newest first, and the mark of a viewed one.
 */
class DiscoverApiService @Inject constructor(@BaseUrl baseUrl: String, client: OkHttpClient, appEventBus: AppEventBus) :
    RetrofitInteractorService<DiscoverApiService.DiscoverApi>(baseUrl, client, appEventBus) {

    interface DiscoverApi {
        @GET("discovers")
        fun getDiscovers(): Single<BaseElberexBean<List<DiscoverBean>>>

        @POST("discovers/view")
        fun view(@Body request: ViewRequest): Single<BaseElberexBean<Any>>
    }

    /**
     * The body of the view mark; only the video id is sent.
     */
    class ViewRequest(val id: Int)

    /**
     * Tells the base class which interface to build the calls from.
     */
    override fun getServiceClass() = DiscoverApi::class.java
}
