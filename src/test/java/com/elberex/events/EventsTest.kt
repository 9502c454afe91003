/*
 * UI tests of the events module. Shared helpers start the stub, log in and open the module, and
 * setup waits until the list shows the two events the stub serves. The tests check row texts and
 * the new count, that signing up reaches the stub and shows the application status, that a rebound
 * webinar row shows its tag, and that opening a new event clears the count and a later sync does
 * not restore it.
 */
package com.elberex.events

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.currentScreen
import com.elberex.events.screens.events.EventNewHolder
import com.elberex.events.screens.events.EventsPresenter
import com.elberex.events.screens.events.EventsScreen
import com.elberex.events.screens.events.EventsView
import com.elberex.events.services.EventsModuleStorage
import com.elberex.logIn
import com.elberex.openModule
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
class EventsTest {

    private lateinit var stub: StubServer

    /**
     * Looked up again on every call, so it follows whatever screen the module currently shows.
     */
    private fun list() = currentScreen(EventsModule.MODULE_ID).view.root.findViewById<RecyclerView>(R.id.list)

    /**
     * The !! fails the test if the row at that position has no holder laid out.
     */
    private fun row(position: Int) = list().findViewHolderForAdapterPosition(position)!!.itemView

    @Before
    fun start() {
        stub = startStub()
        logIn()
        openModule(EventsModule.MODULE_ID)
        assertTrue(currentScreen(EventsModule.MODULE_ID) is EventsScreen)
        // Every test starts only after both served events are in the list.
        waitFor { list().adapter!!.itemCount == 2 }
    }

    @After
    fun stop() = stub.stop()

    private fun count() = BaseApp.getApplication().assembly.getInstance(EventsModuleStorage::class.java).getAllCount()

    @Test
    fun listShowsTheServedEventsOfTheTabAndCountsTheNewOne() {
        assertEquals("Sales training", row(0).findViewById<TextView>(R.id.name).text)
        assertEquals("Product webinar", row(1).findViewById<TextView>(R.id.name).text)
        // Only one of the two served events counts as new.
        assertEquals(1, count())
    }

    @Test
    fun signUpReachesTheStubAndShowsTheApplication() {
        row(0).findViewById<TextView>(R.id.sign_up).performClick()
        waitFor { row(0).findViewById<TextView>(R.id.event_status).isShown }
        assertEquals("Application under consideration", row(0).findViewById<TextView>(R.id.event_status).text)
        // The stub's event_applications record holds 1 under the nested keys "1" and "1" once the
        // sign-up click has reached it.
        assertEquals(1, stub.data.getAsJsonObject("event_applications").getAsJsonObject("1")["1"].asInt)
    }

    @Test
    fun webinarWithoutDeadlineOffersSignUpAndARedrawnRowShowsItsTag() {
        assertTrue(row(1).findViewById<TextView>(R.id.sign_up).isShown)
        @Suppress("UNCHECKED_CAST")
        val webinar = list().findViewHolderForAdapterPosition(1) as EventNewHolder<EventsPresenter>
        (list().adapter as EventsView.EventsAdapter).bindViewHolder(webinar, 0)
        assertTrue(webinar.itemView.findViewById<View>(R.id.status).isShown)
    }

    @Test
    fun openingANewEventClearsItsCountAfterTheNextSync() {
        // Opening the first event is what clears its new mark.
        row(0).performClick()
        waitFor { count() == 0 }
        (BaseApp.getApplication().modules.first { it.id == EventsModule.MODULE_ID } as EventsModule).syncData(object : UpdateListener {
            override fun onEndUpdate() = Unit
            // Any sync error fails the test right away.
            override fun onError(e: Exception) = throw AssertionError(e)
        })
        // Asserted straight after syncData, so this relies on the sync having finished by the time
        // the call returns.
        assertEquals(0, count())
    }
}
