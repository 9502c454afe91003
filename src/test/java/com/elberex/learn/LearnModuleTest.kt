/*
 * Robolectric tests drive the course module end to end against a stub server, which each test
 * starts and logs in to before it runs and stops afterwards. A test opens the module as the root
 * screen in a ContainerActivity, clicks list rows, then polls with waitFor until the views, the
 * stub's stored data or the local providers reach the expected state. Providers and services come
 * from the application's assembly. Some tests call sync() first, so the module's tables are filled
 * from the stub before the assertions run.
 */
package com.elberex.learn

import android.app.AlarmManager
import android.view.View
import com.elberex.ReminderManager
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.learn.data.db.providers.statistic.ScormStatisticProvider
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.screens.presentation.html.HtmlAndroidView
import com.elberex.learn.screens.presentation.scorm.ScormAndroidView
import com.elberex.learn.screens.trainings.TrainingsAndroidView
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import com.elberex.drawerCounter
import com.elberex.waitFor
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LearnModuleTest {

    private lateinit var stub: StubServer

    /**
     * A getter, so the assembly is read from the current application on every access and is never
     * held over from an earlier test's application.
     */
    private val assembly get() = BaseApp.getApplication().assembly

    private lateinit var activity: ContainerActivity

    /**
     * single() throws if no LearnModule is registered, or if more than one is.
     */
    private val module get() = BaseApp.getApplication().modules.filterIsInstance<LearnModule>().single()

    @Before
    fun startStubAndLogIn() {
        stub = StubServer.start()
        // runBlocking makes login finish before any test body touches the module.
        runBlocking { assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
    }

    @After
    fun stopStub() = stub.stop()

    /** Opens the module's course list and waits for the served courses. */
    private fun openList(): TrainingsAndroidView {
        // The module is made root before the activity is built, and the screen's view is then read
        // from the module's router.
        BaseApp.getApplication().moduleRouter.newRoot(module)
        activity = Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
        val view = module.router.currentScreen!!.view as TrainingsAndroidView
        // Waits for the adapter count and for both rows to be laid out, so callers can use
        // getChildAt(0) and getChildAt(1).
        waitFor { view.adapter.itemCount == 2 && view.list.childCount == 2 }
        return view
    }

    @Test
    fun courseListShowsTheServedCourses() {
        val view = openList()
        assertEquals(listOf("Safety basics", "Sales talk"), view.adapter.trainings.map { it.title })
        // Only one of the two served courses counts as new material before anything is opened.
        assertEquals(1, module.newMaterialCounterProvider.newMaterialsCount)
    }

    @Test
    fun anHtmlCourseIsDownloadedUnzippedAndShownAndThenStaysSeenOverAReload() {
        // Row 0 is the HTML course, "Safety basics".
        openList().list.getChildAt(0).performClick()
        val view = module.router.currentScreen!!.view as HtmlAndroidView
        waitFor { shadowOf(view.webView).lastLoadedUrl != null }
        val page = shadowOf(view.webView).lastLoadedUrl
        assertTrue(page, page.endsWith("/index.html"))
        assertTrue(File(page.removePrefix("file://")).readText().contains("Keep the exits clear."))
        // Opening the course drops the new-material count to 0, and the sync after it must not
        // raise the count again.
        assertEquals(0, module.newMaterialCounterProvider.newMaterialsCount)
        sync()
        assertEquals(0, module.newMaterialCounterProvider.newMaterialsCount)
    }

    @Test
    fun scormProgressIsStoredAndSentToTheServer() {
        openList().list.getChildAt(1).performClick()
        val view = module.router.currentScreen!!.view as ScormAndroidView
        waitFor { shadowOf(view.webView).lastLoadedUrl != null }
        val player = File(shadowOf(view.webView).lastLoadedUrl.removePrefix("file://")).readText()
        assertTrue(player.contains("src=\"lesson/start.html\""))

        // What the player page calls at the package's commit.
        view.Bridge().onScormProgressChanged("{\"cmi.core.lesson_status\":\"completed\"}")

        // Polls until the stub has stored progress for course 502, then checks that the first
        // entry is the exact JSON the bridge received.
        waitFor { stub.data.getAsJsonObject("scorm_progress").has("502") }
        assertEquals("{\"cmi.core.lesson_status\":\"completed\"}", stub.data.getAsJsonObject("scorm_progress").getAsJsonArray("502")[0].asString)
        // The local statistic row is expected to be removed once the progress has been sent.
        waitFor { assembly.getInstance(ScormStatisticProvider::class.java).list.isEmpty() }
    }

    @Test
    fun theDrawersCoursesCountDropsWhenTheCourseIsOpened() {
        // Configuration is refreshed and data synced before the list opens, so the drawer count
        // reflects the served data.
        assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(null)
        sync()
        val list = openList().list
        // The lambda looks up the drawer counter again on each poll, so it never reads a stale
        // view.
        val count = { drawerCounter(activity, module) }
        waitFor { count().text.toString() == "1" && count().visibility == View.VISIBLE }
        list.getChildAt(0).performClick()
        // Opening the only new course must hide the counter.
        waitFor { count().visibility != View.VISIBLE }
    }

    /**
     * onError rethrows, so any error the sync reports through the listener is thrown from it.
     */
    private fun sync() = module.syncData(object : UpdateListener {
        override fun onEndUpdate() {}
        override fun onError(e: Exception) = throw e
    })

    @Test
    fun theUnfinishedCourseGetsAnAlarmPerReminderPeriod() {
        sync()
        runBlocking { assembly.getInstance(ReminderManager::class.java).update(listOf(module)) }

        // 501 is new; 502 is covered but its PDF is unseen (2 periods) and its final test not started (1).
        val alarms = shadowOf(BaseApp.getApplication().getSystemService(AlarmManager::class.java)).scheduledAlarms
        val intents = alarms.map { shadowOf(it.operation).savedIntent }
        assertEquals(3, intents.size)
        assertTrue(intents.all { it.getStringExtra(ReminderManager.EXTRA_NAME) == "Sales talk" })
        // Of the three alarms, exactly one opens the final test.
        assertEquals(1, intents.count { it.getStringExtra(ReminderManager.EXTRA_URI)!!.endsWith("isFinalTest=true") })
    }

    @Test
    fun dataDropEmptiesTheCourseTables() {
        sync()
        val trainings = assembly.getInstance(TrainingProvider::class.java)
        val statistics = assembly.getInstance(ScormStatisticProvider::class.java)
        // A pending statistic is added so the drop can be seen to clear that table as well.
        statistics.add(502, "{}")
        assertEquals(2, trainings.list.size)

        // The assertions run right after fireEvent with no waiting, so this test expects the
        // tables to be empty by the time it returns.
        BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.DataDrop())

        assertTrue(trainings.list.isEmpty())
        assertTrue(statistics.list.isEmpty())
        assertFalse(module.newMaterialCounterProvider.newMaterialsCount > 0)
    }
}
