/*
 * Implements the learn server calls with Retrofit. Each override calls the LearnApi service that
 * the base class's getRetrofitService gives. getServiceClass tells the base class which interface
 * that is.
 */
package com.elberex.learn.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.learn.data.db.training.Training
import com.google.gson.annotations.SerializedName
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The learn calls over Retrofit.
 */
class AndroidLearnContextInteractorService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<AndroidLearnContextInteractorService.LearnApi>(baseUrl, client, appEventBus),
    LearnContextInteractorService {

    interface LearnApi {
        @GET("trainings")
        suspend fun getTrainings(): BaseElberexBean<List<Training>>

        /**
         * The progress goes as the request body, with the id named training_id.
         */
        @POST("trainings/scorm")
        suspend fun sendScormProgress(@Body body: ScormProgress): BaseElberexBean<Any>
    }

    /**
     * The message goes as it was stored: the JSON string of the SCORM player's values.
     */
    class ScormProgress(@SerializedName("training_id") val trainingId: Int, val message: String)

    override suspend fun getTrainings() = getRetrofitService().getTrainings()

    override suspend fun sendScormProgress(trainingId: Int, message: String) =
        getRetrofitService().sendScormProgress(ScormProgress(trainingId, message))

    override fun getServiceClass() = LearnApi::class.java
}
