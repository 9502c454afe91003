/*
 * Declares the rewards endpoints as Retrofit Call methods and runs them with execute. Both
 * wrappers therefore block the calling thread and must stay off Android's main thread.
 */
package com.elberex.core.services.synchronization

import com.elberex.core.data.Reward
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The rewards' calls: a user's rewards and the "seen" mark of the user's own.
 */
class RewardsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<RewardsApiService.RewardsApi>(baseUrl, client, appEventBus) {

    interface RewardsApi {
        /**
         * Retrofit leaves out a query parameter whose value is null.
         */
        @GET("rewards")
        fun getRewards(@Query("user_id") userId: Int?): Call<BaseElberexBean<List<Reward>>>

        /**
         * Sends a JSON body of the form {"ids": [...]}. JvmSuppressWildcards keeps the type
         * List<Int> without a wildcard, which Retrofit rejects in parameter types.
         */
        @POST("rewards/is-new")
        fun sendIsNew(@Body body: Map<String, @JvmSuppressWildcards List<Int>>): Call<BaseElberexBean<Any>>
    }

    override fun getServiceClass() = RewardsApi::class.java

    /**
     * The rewards of the user, the logged-in user's for null; blocks.
     */
    fun getRewards(userId: Int? = null): List<Reward> = getRetrofitService().getRewards(userId).execute().body()!!.success!!

    fun sendIsNew(ids: List<Int>) {
        // A non-2xx answer throws from the base interceptor. The body of the answer is not read.
        getRetrofitService().sendIsNew(mapOf("ids" to ids)).execute()
    }
}
