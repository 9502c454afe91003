/*
 * Each server call goes through a Retrofit API at the configured base URL and unwraps the
 * BaseElberexBean reply. An error becomes a CodeException with its code and message, and a list
 * result defaults to empty. Network state comes from the NetworkStateProvider, and downloads go to
 * the download service binder.
 */
package com.elberex.info.services

import android.content.Context
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.services.CodeException
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.info.data.local.InfoCategory
import com.elberex.info.data.local.InfoMaterial
import com.google.gson.annotations.SerializedName
import okhttp3.OkHttpClient
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST

/**
 * The info module's server calls and its use of the device: network state and downloads.
 */
interface InfoContextInteractorServiceInterface {

    val isOnline: Boolean

    suspend fun getCategories(): List<InfoCategory>

    suspend fun getMaterials(): List<InfoMaterial>

    /** Sends when catalogues and materials were opened. */
    suspend fun sendStatistic(statistic: InfoStatisticDto)

    fun download(downloadable: Downloadable)

    fun getDownloadStatus(downloadable: Downloadable?): DownloadStatus
}

/**
 * Opening dates to send: `{"categories": [{"id", "view_date"}], "materials": [...]}`.
 */
class InfoStatisticDto(val categories: List<View>, val materials: List<View>) {
    /**
     * Gson writes viewDate under view_date; id keeps its name.
     */
    class View(val id: Int, @SerializedName("view_date") val viewDate: Long)
}

class InfoContextInteractorService(
    context: Context,
    private val binder: DownloadServiceBinder,
    client: OkHttpClient,
    private val networkStateProvider: NetworkStateProvider
) : RetrofitInteractorService<InfoContextInteractorService.InfoApi>(
    context.getString(R.string.config_api_url), client, BaseApp.getApplication().appEventBus
), InfoContextInteractorServiceInterface {

    /**
     * Paths are relative to the base URL given to RetrofitInteractorService.
     */
    interface InfoApi {
        @GET("infos/categories")
        suspend fun getCategories(): BaseElberexBean<List<InfoCategory>>

        @GET("infos/materials")
        suspend fun getMaterials(): BaseElberexBean<List<InfoMaterial>>

        @POST("infos/statistic")
        suspend fun sendStatistic(@Body statistic: InfoStatisticDto): BaseElberexBean<Any>
    }

    override fun getServiceClass(): Class<InfoApi> = InfoApi::class.java

    /**
     * This is read from the network provider on each access.
     */
    override val isOnline: Boolean
        get() = networkStateProvider.isConnected

    override suspend fun getCategories(): List<InfoCategory> = getRetrofitService().getCategories().result()

    override suspend fun getMaterials(): List<InfoMaterial> = getRetrofitService().getMaterials().result()

    override suspend fun sendStatistic(statistic: InfoStatisticDto) {
        // Only the error matters; the success value is dropped.
        getRetrofitService().sendStatistic(statistic).error?.let { throw CodeException(it.code, it.message) }
    }

    override fun download(downloadable: Downloadable) = binder.addDownloadable(downloadable)

    override fun getDownloadStatus(downloadable: Downloadable?): DownloadStatus = binder.getStatus(downloadable)

    /**
     * The error is checked before the value. When error and success are both null the result is an
     * empty list, while an error throws even when a list came with it.
     */
    private fun <T> BaseElberexBean<List<T>>.result(): List<T> {
        error?.let { throw CodeException(it.code, it.message) }
        return success.orEmpty()
    }
}
