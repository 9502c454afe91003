package com.elberex.core.services.isnew

import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.GET

@Singleton
class IsNewCountService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<IsNewCountService.IsNewCountApi>(baseUrl, client, appEventBus) {

    interface IsNewCountApi {
        @GET("is-new")
        suspend fun getIsNew(): IsNewResponse
    }

    suspend fun getIsNew(): IsNewResponse = getRetrofitService().getIsNew()

    override fun getServiceClass(): Class<IsNewCountApi> = IsNewCountApi::class.java
}
