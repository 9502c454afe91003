/*
 * Reads the unsent marks, posts them in one request carrying only type, id, module and flag, and
 * on success asks the provider to mark them sent. A non-2xx answer already throws from the base
 * interceptor. An error inside a 2xx body is thrown here as a CodeException, so such marks stay
 * unsent for the next sync.
 */
package com.elberex.core.services.favorites.network

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.CodeException
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.network.RetrofitInteractorService
import com.google.gson.annotations.SerializedName
import javax.inject.Inject
import javax.inject.Singleton
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.POST

/**
 * Sends the stored favourite marks to the server and forgets those it took.
 */
@Singleton
class FavoritesSendRepository @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus,
    private val provider: FavoritesCompoundProvider
) : RetrofitInteractorService<FavoritesSendRepository.FavoritesApi>(baseUrl, client, appEventBus) {

    interface FavoritesApi {
        @POST("favorites")
        suspend fun sendFavorites(@Body marks: List<FavoriteMark>): BaseElberexBean<Any>
    }

    class FavoriteMark(
        @SerializedName("entity_type") val entityType: String,
        @SerializedName("entity_id") val entityId: Int,
        @SerializedName("module_id") val moduleId: Int,
        @SerializedName("is_favorite") val isFavorite: Boolean
    )

    /**
     * Volatile so that callers on other threads see the flag.
     */
    @Volatile
    private var inProgress = false

    fun inProgress(): Boolean = inProgress

    /**
     * Does nothing while a send runs or when nothing waits; a failure leaves the marks stored.
     */
    suspend fun sendData() {
        if (inProgress) return
        val marks = provider.getStatistic()
        if (marks.isEmpty()) return
        // Set only after the empty check, so a call with nothing to send never raises the flag.
        inProgress = true
        try {
            val answer = getRetrofitService().sendFavorites(marks.map {
                FavoriteMark(it.entityType, it.entityId, it.moduleId, it.isFavorite)
            })
            answer.error?.let { throw CodeException(it.code, it.message) }
            // Reached only without error. removeSent skips a mark changed since the list was read,
            // for example one unmarked meanwhile, so the newer mark is sent next time.
            provider.removeSent(marks)
        } finally {
            // Cleared on failure too, so a thrown error does not block later sends.
            inProgress = false
        }
    }

    override fun getServiceClass(): Class<FavoritesApi> = FavoritesApi::class.java
}
