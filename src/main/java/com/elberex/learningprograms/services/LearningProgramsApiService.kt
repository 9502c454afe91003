/*
 * Declares the server's learning programs endpoints for Retrofit and tells the base service which
 * interface to build. Programs and statistics are fetched by module id, and material results are
 * posted back as a list. Every response is wrapped in BaseElberexBean.
 */
package com.elberex.learningprograms.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.elberex.learningprograms.data.api.response.LearningProgramStatisticsDto
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The server's learning programs calls.
 */
class LearningProgramsApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<LearningProgramsApiService.Api>(baseUrl, client, appEventBus) {

    /**
     * The methods are suspend functions, so callers must run them from a coroutine.
     */
    interface Api {
        @GET("learning-programs")
        suspend fun getPrograms(@Query("module_id") moduleId: Int): BaseElberexBean<List<LearningProgramDto>>

        @GET("learning-programs/statistics")
        suspend fun getStatistics(@Query("module_id") moduleId: Int): BaseElberexBean<LearningProgramStatisticsDto>

        /**
         * The list is sent as the request body. The reply's content is typed Any, because the
         * repository only checks the reply for an error.
         */
        @POST("learning-programs/statistics")
        suspend fun sendStatistics(@Body materials: List<ProgramMaterialStatisticDto>): BaseElberexBean<Any>
    }

    /**
     * Returns the interface from which the base class builds the Retrofit service.
     */
    override fun getServiceClass(): Class<Api> = Api::class.java
}
