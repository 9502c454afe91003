/*
 * Exercises the rating module against a stub server under Robolectric. Each test starts the stub
 * and logs in, then drives one of the following: the rating screen, the rewards sync service or
 * the module's own sync. It then checks what ends up in the list, the rewards DAO, the key-value
 * store and the new-material counter. The sync helper waits until the module's listener reports
 * the end, so the assertions that follow see stored data. The badge test relies on this order:
 * sync, open a reward, then sync again to see that the cleared count holds.
 */
package com.elberex.rating

import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.RatingDao
import com.elberex.core.data.Reward
import com.elberex.core.services.synchronization.RewardsSyncService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.currentScreen
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.logIn
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import com.elberex.openModule
import com.elberex.rating.screens.RatingScreen
import com.elberex.startStub
import com.elberex.stubs.StubServer
import com.elberex.waitFor
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RatingTest {

    /**
     * Assigned in start before each test and stopped in stop after it, so each test has its own
     * stub.
     */
    private lateinit var stub: StubServer

    /**
     * A getter, so the application is looked up again on every access rather than kept in a field.
     */
    private val app get() = BaseApp.getApplication()

    /**
     * Found by MODULE_ID on each access; first throws if no module has that id, and the cast fails
     * if the match is not a RatingModule.
     */
    private val module get() = app.modules.first { it.id == RatingModule.MODULE_ID } as RatingModule

    @Before
    fun start() {
        stub = startStub()
        logIn()
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun ratingListsTheServedUsersByPlace() {
        openModule(RatingModule.MODULE_ID)
        assertTrue(currentScreen(RatingModule.MODULE_ID) is RatingScreen)
        val list = currentScreen(RatingModule.MODULE_ID).view.root.findViewById<RecyclerView>(R.id.list)
        // The served rating has three entries. The !! below fails the test if row 0 has no bound
        // view holder.
        waitFor { list.adapter!!.itemCount == 3 }
        val first = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Ivan Sidorov", first.findViewById<TextView>(R.id.name).text)
        // Checks the name and points text of the row at position 0, the first place.
        assertEquals("520 points", first.findViewById<TextView>(R.id.points).text)
    }

    /**
     * Runs the module's sync and waits until its listener reports the end. An error reported by
     * the sync makes onError throw an AssertionError that wraps the exception.
     */
    private fun sync() {
        // Set by the listener's onEndUpdate and read by the wait below.
        var ended = false
        module.syncData(object : UpdateListener {
            override fun onEndUpdate() { ended = true }
            override fun onError(e: Exception) = throw AssertionError(e)
        })
        waitFor { ended }
    }

    @Test
    fun aSecondSyncStartedBeforeTheFirstEndsLeavesNoCallerWaiting() {
        // Counts the end callbacks from both calls. The wait passes only when each of the two sync
        // calls has reported its end, so neither caller is left without a callback.
        val ended = java.util.concurrent.atomic.AtomicInteger()
        val listener = object : UpdateListener {
            override fun onEndUpdate() { ended.incrementAndGet() }
            override fun onError(e: Exception) = throw AssertionError(e)
        }
        val service = app.assembly.getInstance(RewardsSyncService::class.java)
        // Two calls in a row with the same listener; the second is made before waiting on the
        // first.
        service.sync(listener)
        service.sync(listener)
        waitFor { ended.get() == 2 }
    }

    @Test
    fun syncStoresTheServedRewardsAndTheirNewCount() {
        sync()
        val daoProvider = app.assembly.getNamedInstance(DaoProvider::class.java, RatingDao::class.java)
        // Reads the rewards directly from the DAO that the assembly registers under the RatingDao
        // name, not through the module.
        val rewards = DaoExtender<Int, Reward>(daoProvider, Reward::class.java).dao.queryForAll()
        // Sorted by id, so the check does not depend on the order in which the DAO returns rows.
        assertEquals(listOf("First steps", "Quick learner"), rewards.sortedBy { it.id }.map { it.name })
        // One of the two served rewards counts as new; the same count must show in the store key
        // and in the module's counter provider.
        assertEquals(1, app.assembly.getInstance(KeyValueStore::class.java).getInt("rewards_item_new_count"))
        assertEquals(1, module.newMaterialCounterProvider.newMaterialsCount)
    }

    @Test
    fun openingANewRewardClearsItsCountAfterTheNextSync() {
        sync()
        openModule(RatingModule.MODULE_ID)
        // Opens the badges screen with a null argument on top of the opened module; its list must
        // show the two rewards stored by the sync.
        module.router.startBadgesScreen(null)
        val list = currentScreen(RatingModule.MODULE_ID).view.root.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 2 }
        // Clicking the first reward must bring the stored new count down to 0.
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { app.assembly.getInstance(KeyValueStore::class.java).getInt("rewards_item_new_count") == 0 }
        // A further sync must leave the module's counter at 0 rather than raising it again from
        // the served data.
        sync()
        assertEquals(0, module.newMaterialCounterProvider.newMaterialsCount)
    }
}
