/*
 * Wraps a Retrofit interface for a message's comments and the read marks. Each public suspend
 * function builds the request body from plain arguments and calls the service the base class
 * creates from getServiceClass. Every response comes back as a BaseElberexBean whose error field
 * callers check, as BlockingMessageSynchronizationService does after sendRead.
 */
package com.elberex.message_chat.service.admin_channel

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.dto.CommentDto
import com.elberex.core.services.network.RetrofitInteractorService
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import javax.inject.Inject

/**
 * The messages' server calls: a message's comments thread, and the read marks.
 */
class MessagesApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus
) : RetrofitInteractorService<MessagesApiService.MessagesApi>(baseUrl, client, appEventBus) {

    interface MessagesApi {
        @GET("messages/{id}/comments")
        suspend fun getMessageComments(@Path("id") id: Int, @Query("offset") offset: Int?): BaseElberexBean<CommentsDto>

        @POST("messages/{id}/comments")
        suspend fun sendComment(@Path("id") id: Int, @Body body: TextBody): BaseElberexBean<Any>

        @POST("messages/{id}/comments/viewed")
        suspend fun sendIsNewComments(@Path("id") id: Int, @Body body: IdsBody): BaseElberexBean<Any>

        @POST("messages/read")
        suspend fun sendRead(@Body body: IdsBody): BaseElberexBean<Any>
    }

    /**
     * Both fields are nullable, so a response that lacks either one still parses.
     */
    class CommentsDto(val comments: List<CommentDto>?, val meta: Meta?) {
        class Meta(val pagination: PaginationOffsetDto?)
    }

    class TextBody(val text: String)

    /**
     * The one body shared by the viewed-comments call and the read call: a single list of ids.
     */
    class IdsBody(val ids: List<Int>)

    /**
     * A page of the thread of message [id]; a null [offset] lets the server choose the page.
     */
    suspend fun getMessageComments(id: Int, offset: Int?) = getRetrofitService().getMessageComments(id, offset)

    suspend fun sendComment(id: Int, message: String) = getRetrofitService().sendComment(id, TextBody(message))

    /**
     * Marks the comments with these ids, under message id, as viewed.
     */
    suspend fun sendIsNewComments(id: Int, ids: List<Int>) = getRetrofitService().sendIsNewComments(id, IdsBody(ids))

    suspend fun sendRead(ids: List<Int>) = getRetrofitService().sendRead(IdsBody(ids))

    /**
     * Tells the base class which interface to build the Retrofit service from.
     */
    override fun getServiceClass(): Class<MessagesApi> = MessagesApi::class.java
}
