package com.elberex.core.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.dto.training.UploadUrlDto
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The app's own server calls: the push token and the update check.
 */
class ElberexApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<ElberexApiService.ElberexApi>(baseUrl, client, appEventBus) {

    interface ElberexApi {
        /**
         * Paths without a leading slash resolve against the base URL's path.
         */
        @POST("push-token")
        fun sendToken(@Body request: PushTokenRequest): Call<BaseElberexBean<Any>>

        /**
         * Being suspend, a failure throws in the caller's coroutine. A non-2xx status throws
         * Retrofit's HttpException.
         */
        @GET("update")
        suspend fun getUpdate(@Query("version") currentVersion: String): BaseElberexBean<UploadUrlDto>
    }

    class PushTokenRequest(val token: String)

    /**
     * Sends the push token in the background; a failure is only logged, the token is sent again
     * when it changes.
     */
    fun sendToken(token: String) {
        /**
         * enqueue does not block the caller. Retrofit delivers the callbacks on the Android main
         * thread.
         */
        getRetrofitService().sendToken(PushTokenRequest(token)).enqueue(object : Callback<BaseElberexBean<Any>> {
            // An answer that carries a server error is ignored here, just like a success.
            override fun onResponse(call: Call<BaseElberexBean<Any>>, response: Response<BaseElberexBean<Any>>) {}

            override fun onFailure(call: Call<BaseElberexBean<Any>>, t: Throwable) {
                t.printStackTrace()
            }
        })
    }

    /**
     * The newest application version the server offers.
     */
    suspend fun getUpdate(currentVersion: String): BaseElberexBean<UploadUrlDto> =
        getRetrofitService().getUpdate(currentVersion)

    /**
     * Retrofit builds the implementation of this interface.
     */
    override fun getServiceClass(): Class<ElberexApi> = ElberexApi::class.java
}
