/*
 * Fetches the user's results from one suspending Retrofit endpoint and unwraps the server's
 * envelope into a plain list. A single instance is shared through the Singleton scope.
 */
package com.elberex.results.data

import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.GET

/**
 * The user's results of every module, from the server.
 */
@Singleton
class ResultsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<ResultsApiService.Api>(baseUrl, client, appEventBus) {

    interface Api {
        @GET("results")
        suspend fun getResults(): BaseElberexBean<List<MaterialListBean>>
    }

    override fun getServiceClass(): Class<Api> = Api::class.java

    suspend fun getResults(): List<MaterialListBean> {
        val answer = getRetrofitService().getResults()
        // An error in the envelope becomes a CodeException with the server's code and message,
        // which ResultsPresenter catches and shows as a connection error.
        answer.error?.let { throw CodeException(it.code, it.message) }
        // A response with neither an error nor a success list yields an empty list rather than
        // null.
        return answer.success.orEmpty()
    }
}
