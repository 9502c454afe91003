/*
 * Declares the single configuration GET and gives its interface to RetrofitInteractorService
 * through getServiceClass, with the injected base URL, OkHttp client and event bus.
 */
package com.elberex.core.services.configuration

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The server's configuration call.
 */
class ConfigurationApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<ConfigurationApiService.ConfigurationApi>(baseUrl, client, appEventBus) {

    interface ConfigurationApi {
        /**
         * Returns a Call, so ConfigurationManager can execute it blocking; Retrofit leaves a null
         * company id out of the query.
         */
        @GET("configuration")
        fun getConfiguration(@Query("company_id") companyId: Int?): Call<BaseElberexBean<ConfigurationBean>>
    }

    override fun getServiceClass(): Class<ConfigurationApi> = ConfigurationApi::class.java
}
