/*
 * Declares the dashboard's REST endpoints as a Retrofit interface and calls them through the base
 * service's Retrofit instance. sendLike returns an RxJava Single for the caller to subscribe to.
 * The other three run their Call synchronously with execute, so they must be called off the main
 * thread.
 */
package com.elberex.profile.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.TeamUser
import io.reactivex.Single
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The dashboard's own calls: likes, the integration token of external links, an employee, the
 * "seen" mark of an info material.
 */
class ProfileApiService(baseUrl: String, okHttpClient: OkHttpClient, eventBus: AppEventBus) :
    RetrofitInteractorService<ProfileApiService.ProfileApi>(baseUrl, okHttpClient, eventBus) {

    /**
     * Paths are relative to the base URL given to the constructor; each response is wrapped in
     * BaseElberexBean, with the payload read from its success field.
     */
    interface ProfileApi {
        @POST("likes")
        fun sendLike(@Body like: LikeDto): Single<BaseElberexBean<Any>>

        @GET("integration-token")
        fun getIntegrationToken(): Call<BaseElberexBean<String>>

        @GET("team/employee")
        fun getEmployee(@Query("id") id: Int, @Query("module_id") moduleId: Int): Call<BaseElberexBean<TeamUser>>

        @POST("infos/viewed")
        fun sendInfoViewed(@Body body: Map<String, Int>): Call<BaseElberexBean<Any>>
    }

    override fun getServiceClass() = ProfileApi::class.java

    /**
     * The Single is returned unsubscribed, so nothing is sent until the caller subscribes.
     */
    fun sendLike(like: LikeDto): Single<BaseElberexBean<Any>> = getRetrofitService().sendLike(like)

    /** Blocks. */
    fun getIntegrationToken(): String = getRetrofitService().getIntegrationToken().execute().body()!!.success!!

    /** Blocks; null for an employee the server does not give. */
    fun getEmployee(id: Int, moduleId: Int): TeamUser? = getRetrofitService().getEmployee(id, moduleId).execute().body()?.success

    /** Blocks. */
    fun sendInfoViewed(id: Int) {
        // The id goes out as a one-entry body map under the key "id"; the response body is not
        // read.
        getRetrofitService().sendInfoViewed(mapOf("id" to id)).execute()
    }
}
