/*
 * Fetches a user's dashboard with a blocking GET, saves the raw JSON per user in the key-value
 * store, and decodes it through three nested Gson instances. The outer gson hands each Widget to
 * WidgetDeserializer, which decodes with widgetGson. widgetGson hands each WidgetData to
 * WidgetDataDeserializer, which decodes the chosen concrete type with plainGson.
 * getStoredDashboard reads the saved string back through the same chain, so it returns null only
 * until getDashboard has saved an answer for that user.
 */
package com.elberex.core.view.results_widget

import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.Image
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.keyvaluestore.KeyValueStore
import com.google.gson.FieldNamingPolicy
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonObject
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.HttpException
import retrofit2.http.GET
import retrofit2.http.Query

/*
 * Dashboard results widget data
 * */
const val results = "results"
const val learningProgram = "learning_program"
const val discover = "discover"
const val settings = "settings"
const val training = "training"
const val offline = "offline"
const val monthFocus = "month_focus"
const val rating = "rating"
const val rewards = "badge"
const val continueData = "continue_learning"
const val lastActivity = "last_activity"
const val team = "team"
const val personalData = "personal_data"
const val test = "test"
const val info = "info"
const val kpi = "kpi"
const val downloads = "downloads"
/**
 * Matched against a widget's "type" in WidgetDeserializer, which then wraps that widget's array
 * data under this same key.
 */
const val favorites = "favorites"
const val sync = "sync"

/**
 * The dashboard's call: a user's header and widgets, decoded by the widget deserializers. The last
 * answer of each user is kept, for when the server cannot be reached.
 */
class DashboardApiService @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus,
    private val store: KeyValueStore
) : RetrofitInteractorService<DashboardApiService.DashboardApi>(baseUrl, client, appEventBus) {

    interface DashboardApi {
        @GET("dashboard")
        fun getDashboard(@Query("user_id") userId: Int, @Query("manager_id") managerId: Int): Call<BaseElberexBean<JsonObject>>
    }

    /**
     * The answer: the header and the widgets of the two lists.
     */
    class Dashboard(val profile: Header?, val progress: List<Widget>?, val data: List<Widget>?)

    class Header(val name: String?, val lastName: String?, val avatar: Image?, val rating: ProfileRatingWidgetDataItem?, val results: ProfileResultsWidgetDataItem?)

    private val plainGson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create()

    /**
     * The deserializers take a lambda rather than a Gson, so each instance reaches the next one
     * only when a widget is actually decoded.
     */
    private val widgetGson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(WidgetData::class.java, WidgetDataDeserializer { plainGson }).create()

    private val gson: Gson = GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES)
        .registerTypeAdapter(Widget::class.java, WidgetDeserializer { widgetGson }).create()

    override fun getServiceClass() = DashboardApi::class.java

    /**
     * Blocks; an answer with no widgets is still kept.
     */
    fun getDashboard(userId: Int, managerId: Int): Dashboard {
        // execute() blocks the calling thread; a missing body or a null success payload throws
        // HttpException carrying the response.
        val json = getRetrofitService().getDashboard(userId, managerId).execute().let { response ->
            response.body()?.success ?: throw HttpException(response)
        }
        // Saved before decoding, so the raw answer is kept even if decoding then throws.
        store.setString(key(userId), json.toString())
        return gson.fromJson(json, Dashboard::class.java)
    }

    /**
     * The user's last answer, if one was kept.
     */
    fun getStoredDashboard(userId: Int): Dashboard? = store.getString(key(userId))?.let { gson.fromJson(it, Dashboard::class.java) }

    /**
     * For example, userId 42 gives the key "dashboard_42".
     */
    private fun key(userId: Int) = "dashboard_$userId"
}
