package com.elberex.core.services.synchronization

import com.elberex.core.data.RatingDao
import com.elberex.core.data.Reward
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.synchronization.fsm.SyncStateHandler
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The rewards' sync: the user's rewards from the server take the stored ones' place, and the count
 * of those not yet seen goes to "rewards_item_new_count".
 */
@Singleton
class RewardsStateHandler @Inject constructor(
    private val api: RewardsApiService,
    @RatingDao daoProvider: DaoProvider,
    private val store: KeyValueStore,
    private val eventBus: AppEventBus
) : SyncStateHandler<Any> {

    private val rewards = DaoExtender<Int, Reward>(daoProvider, Reward::class.java)

    /**
     * Volatile so that a listener set on one thread is seen by the thread running the sync.
     */
    @Volatile
    private var listener: UpdateListener? = null

    /**
     * Told how the next runs end.
     */
    fun setListener(listener: UpdateListener) {
        this.listener = listener
    }

    /**
     * One step: the served rewards are stored.
     */
    override val firstState: Any = "rewards"

    override fun handle(state: Any): Any? {
        val served = api.getRewards()
        // The stored rewards are deleted only after the server has answered, so a request that
        // throws leaves them as they were.
        rewards.deleteAll()
        rewards.addList(served)
        // Only served rewards with isNew set are counted; an empty answer stores 0.
        store.setInt(NEW_COUNT_KEY, served.count { it.isNew })
        eventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
        // Null ends the run after this single step.
        return null
    }

    override fun onCompleted() {
        listener?.onEndUpdate()
    }

    override fun onFailed(e: Exception) {
        listener?.onError(e)
    }

    companion object {
        const val NEW_COUNT_KEY = "rewards_item_new_count"
    }
}
