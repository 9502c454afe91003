/*
 * Opens the discover module the way a push link does, inside a Robolectric ContainerActivity. The
 * first test checks that the stub's video plays with its title and that a view mark is posted to
 * the stub. The second checks that no mark is posted for a video already viewed. Each test starts
 * the stub and logs in first.
 */
package com.elberex.discover

import com.elberex.core.app.BaseApp
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.discover.screens.video_screen.DiscoverVideoAndroidView
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import com.elberex.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DiscoverModuleTest {

    private lateinit var stub: StubServer

    /**
     * single() fails the test unless exactly one DiscoverModule is registered.
     */
    private val module get() = BaseApp.getApplication().modules.filterIsInstance<DiscoverModule>().single()

    @Before
    fun startStubAndLogIn() {
        stub = StubServer.start()
        runBlocking { BaseApp.getApplication().assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
    }

    @After
    fun stopStub() = stub.stop()

    /** Opens the module with a push link's arguments and waits for the video to play. */
    private fun open(id: Int): DiscoverVideoAndroidView {
        module.setArguments(DiscoverModuleArguments(id, "", false))
        BaseApp.getApplication().moduleRouter.newRoot(module)
        // The activity is built only after the module is made root, so the activity shows the
        // module's screen.
        Robolectric.buildActivity(ContainerActivity::class.java).setup()
        val view = module.router.currentScreen!!.view as DiscoverVideoAndroidView
        // The video URI is set some time after the activity is built, so this waits until the
        // shadow has one.
        waitFor { shadowOf(view.videoView).videoURIString != null }
        return view
    }

    @Test
    fun theModulePlaysTheServedVideoAndMarksItViewed() {
        val view = open(701)
        assertEquals("http://127.0.0.1:${StubServer.PORT}/files/discover.mp4", shadowOf(view.videoView).videoURIString)
        assertEquals("Welcome to the team", view.title)
        // Waits until exactly one view is recorded, then checks that it is for the opened id.
        waitFor { stub.data.getAsJsonArray("discover_views").size() == 1 }
        assertEquals(701, stub.data.getAsJsonArray("discover_views")[0].asJsonObject["id"].asInt)
    }

    @Test
    fun aVideoAlreadyViewedIsNotMarkedAgain() {
        open(702)
        // There is no event to wait for when nothing should be sent. The test sleeps 300 ms and
        // idles the looper so a wrong mark would have time to arrive before zero is asserted.
        Thread.sleep(300)
        ShadowLooper.idleMainLooper()
        assertEquals(0, stub.data.getAsJsonArray("discover_views").size())
    }
}
