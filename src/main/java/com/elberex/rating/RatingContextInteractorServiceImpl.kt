/*
 * Serves the rating screens from three sources: the rating list from a Retrofit endpoint, other
 * users' rewards from the rewards API, and the logged-in user's rewards from the local reward
 * table. Marking a reward seen ties them together. It reports the reward to the server, saves the
 * cleared flag locally, recounts the still-new rows into the key-value store, and fires a drawer
 * update on the UI thread. The rating call uses execute and the table reads are synchronous, so
 * the screens invoke these methods on an IO dispatcher.
 */
package com.elberex.rating

import com.elberex.core.data.RatingDao
import com.elberex.core.data.Reward
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.di.annotations.BaseUrl
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.network.RetrofitInteractorService
import com.elberex.core.services.synchronization.RewardsApiService
import com.elberex.core.services.synchronization.RewardsStateHandler
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import com.elberex.rating.services.RatingContextInteractorService
import com.elberex.rating.services.RatingUserDto
import javax.inject.Inject
import okhttp3.OkHttpClient
import retrofit2.Call
import retrofit2.http.GET

class RatingContextInteractorServiceImpl @Inject constructor(
    @BaseUrl baseUrl: String,
    client: OkHttpClient,
    appEventBus: AppEventBus,
    private val rewardsApi: RewardsApiService,
    @RatingDao daoProvider: DaoProvider,
    private val store: KeyValueStore
) : RetrofitInteractorService<RatingContextInteractorServiceImpl.RatingApi>(baseUrl, client, appEventBus),
    RatingContextInteractorService {

    interface RatingApi {
        @GET("rating")
        fun getRating(): Call<BaseElberexBean<List<RatingUserDto>>>
    }

    /**
     * DAO wrapper over the Reward table of the injected rating database; all local reads and
     * writes of rewards go through it.
     */
    private val rewards = DaoExtender<Int, Reward>(daoProvider, Reward::class.java)

    override fun getServiceClass() = RatingApi::class.java

    /**
     * execute runs on the calling thread; a missing body or success list throws a
     * NullPointerException, which RatingPresenter catches and shows as no network.
     */
    override fun getRating(): List<RatingUserDto> = getRetrofitService().getRating().execute().body()!!.success!!

    /**
     * Null selects the stored rewards, newest receivedAt first (orderBy with false is descending);
     * any other id asks the server, and those rewards are not stored.
     */
    override fun getRewards(userId: Int?): List<Reward> =
        if (userId == null) rewards.dao.queryBuilder().orderBy("receivedAt", false).query() else rewardsApi.getRewards(userId)

    /**
     * Null when no stored reward has this id; RewardDetailsPresenter then goes back.
     */
    override fun getReward(id: Int): Reward? = rewards.dao.queryForId(id)

    override fun markRewardSeen(reward: Reward) {
        // A reward already seen is neither reported nor saved again.
        if (!reward.isNew) return
        // Reported before any local change: if this throws, isNew stays true and the stored count
        // is untouched.
        rewardsApi.sendIsNew(listOf(reward.id))
        reward.isNew = false
        rewards.dao.createOrUpdate(reward)
        // Recounted from the table rather than decremented, so the stored count matches the rows;
        // with three new rewards, seeing one stores 2.
        store.setInt(RewardsStateHandler.NEW_COUNT_KEY, rewards.dao.queryForEq("isNew", true).size)
        appEventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
    }
}
