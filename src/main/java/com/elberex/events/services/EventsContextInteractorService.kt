/*
 * Makes the events' blocking server calls through Retrofit, on the base URL from config_api_url
 * and with the app's event bus. Each call executes synchronously and unwraps the answer's success
 * field. A missing body or success throws a NullPointerException, which the interactor's catch
 * blocks treat as a failure like any other.
 */
package com.elberex.events.services

import android.content.Context
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.events.R
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The events' calls on the server of the app's config_api_url.
 */
class EventsContextInteractorService(context: Context, okHttpClient: OkHttpClient) :
    RetrofitInteractorService<EventsContextInteractorService.EventsApi>(
        context.getString(R.string.config_api_url), okHttpClient, BaseApp.getApplication().appEventBus
    ), EventsContextInteractorServiceInterface {

    interface EventsApi {
        @GET("events")
        fun getEvents(@Query("tab") tab: String): Call<BaseElberexBean<List<EventDto>>>

        @GET("event")
        fun getEvent(@Query("id") id: Int): Call<BaseElberexBean<EventDto>>

        /**
         * The event id goes in the request body as a map under the key "id", not as a query
         * parameter.
         */
        @POST("events/sign-up")
        fun signUp(@Body body: Map<String, Int>): Call<BaseElberexBean<EventDto>>
    }

    override fun getServiceClass() = EventsApi::class.java

    /**
     * The !! on both body() and success turns an unsuccessful or empty answer into an exception
     * rather than an empty list.
     */
    override fun getEvents(tab: String): List<EventDto> = getRetrofitService().getEvents(tab).execute().body()!!.success!!

    override fun getEvent(id: Int): EventDto = getRetrofitService().getEvent(id).execute().body()!!.success!!

    override fun signUp(id: Int): EventDto = getRetrofitService().signUp(mapOf("id" to id)).execute().body()!!.success!!
}
