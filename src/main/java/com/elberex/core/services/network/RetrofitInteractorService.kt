package com.elberex.core.services.network

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.MaintenanceException
import com.elberex.core.services.UpdateException
import com.google.gson.Gson
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Base of the app's server services: builds the Retrofit proxy of [getServiceClass] on the base
 * url. An error answer (HTTP status other than 2xx) leaves the call as an exception: 503 as
 * [MaintenanceException], a body `{"error": {"code": N}}` as [CodeException] with N (1009 as
 * [UpdateException]). A 2xx answer is returned as is, its `error` left for the caller to read.
 */
abstract class RetrofitInteractorService<API>(
    private val baseUrl: String,
    appClient: OkHttpClient,
    protected val appEventBus: AppEventBus
) {

    /**
     * The interceptor goes on a copy, so the shared app client stays without it.
     */
    private val client: OkHttpClient = appClient.newBuilder().addInterceptor(ErrorInterceptor()).build()

    /**
     * Built on first use rather than in the constructor, since getServiceClass is abstract and
     * belongs to the subclass.
     */
    private val service: API by lazy {
        Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addConverterFactory(GsonConverterFactory.create())
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(getServiceClass())
    }

    abstract fun getServiceClass(): Class<API>

    fun getRetrofitService(): API = service

    private class ErrorInterceptor : Interceptor {
        override fun intercept(chain: Interceptor.Chain): Response {
            val response = chain.proceed(chain.request())
            if (response.isSuccessful) return response
            if (response.code == 503) {
                // Closed before throwing so the connection is released.
                response.close()
                throw MaintenanceException()
            }
            // peekBody reads at most 64 KiB and leaves the body readable for the caller when no
            // error is found.
            val body = response.peekBody(64 * 1024).string()
            // A body that is not JSON or has no error gives null, and the answer goes on
            // unchanged.
            val error = runCatching { Gson().fromJson(body, BaseElberexBean::class.java)?.error }.getOrNull()
                ?: return response
            response.close()
            throw if (error.code == UpdateException.CODE) UpdateException(true, error.message)
            else CodeException(error.code, error.message)
        }
    }
}
