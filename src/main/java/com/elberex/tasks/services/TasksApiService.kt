/*
 * Declares the tasks endpoints as a Retrofit interface of suspend functions. Each endpoint gets
 * one suspend wrapper that calls through getRetrofitService() of the base class, which is built
 * with the injected base URL, OkHttp client and event bus. Paths are relative to that base URL.
 * Ids and page numbers travel as query parameters, while field validation and answers travel as
 * request bodies built here. TasksPresenter reaches getTasksByPage through TasksInteractor inside
 * an IO dispatcher. The class is marked @Singleton.
 */
package com.elberex.tasks.services

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.tasks.data.api.response.AnswerDetailResponse
import com.elberex.tasks.data.api.response.AnswersPage
import com.elberex.tasks.data.api.response.SendAnswersRequest
import com.elberex.tasks.data.api.response.SendAnswersResponse
import com.elberex.tasks.data.api.response.TaskResponse
import com.elberex.tasks.data.api.response.TasksResponse
import com.elberex.tasks.data.api.response.ValidateFieldRequest
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The server's tasks and the user's answers to them.
 */
@Singleton
class TasksApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<TasksApiService.TasksApi>(baseUrl, client, appEventBus) {

    interface TasksApi {
        /**
         * Returns TasksResponse itself, not a BaseElberexBean; TasksInteractor reads its success,
         * meta and pagination.
         */
        @GET("tasks")
        suspend fun getTasksByPage(@Query("page") page: Int): TasksResponse

        /**
         * The id goes in the query string and the answer is wrapped in BaseElberexBean.
         */
        @GET("task")
        suspend fun getTaskById(@Query("id") id: Int): BaseElberexBean<TaskResponse>

        /** Success 1 when the value fits the field. */
        @POST("task/validate")
        suspend fun validateField(@Body request: ValidateFieldRequest): BaseElberexBean<Int>

        @POST("task/answers")
        suspend fun sendAnswers(@Body request: SendAnswersRequest): SendAnswersResponse

        /**
         * The id goes in the query string; this POST carries no body.
         */
        @POST("task/viewed")
        suspend fun clearIsNew(@Query("id") id: Int): BaseElberexBean<Any>

        @GET("task-answers")
        suspend fun getAnswersByPage(@Query("page") page: Int): BaseElberexBean<AnswersPage>

        @GET("task-answer")
        suspend fun getAnswersDetails(@Query("id") id: Int): BaseElberexBean<AnswerDetailResponse>

        @POST("task-answer/viewed")
        suspend fun clearIsNewAnswers(@Query("id") id: Int): BaseElberexBean<Any>
    }

    /**
     * Tells the base class which interface to build for getRetrofitService.
     */
    override fun getServiceClass(): Class<TasksApi> = TasksApi::class.java

    suspend fun getTasksByPage(page: Int) = getRetrofitService().getTasksByPage(page)

    suspend fun getTaskById(id: Int) = getRetrofitService().getTaskById(id)

    /**
     * The three arguments travel together as one ValidateFieldRequest body.
     */
    suspend fun validateField(taskId: Int, fieldId: Int, value: String) =
        getRetrofitService().validateField(ValidateFieldRequest(taskId, fieldId, value))

    /**
     * The task id and the map travel together as one SendAnswersRequest body.
     */
    suspend fun sendAnswers(id: Int, fields: Map<Int, String>) =
        getRetrofitService().sendAnswers(SendAnswersRequest(id, fields))

    suspend fun clearIsNew(id: Int) = getRetrofitService().clearIsNew(id)

    suspend fun getAnswersByPage(page: Int) = getRetrofitService().getAnswersByPage(page)

    suspend fun getAnswersDetails(id: Int) = getRetrofitService().getAnswersDetails(id)

    suspend fun clearIsNewAnswers(id: Int) = getRetrofitService().clearIsNewAnswers(id)
}
