/*
 * Robolectric tests of the attestation module against the stub server. Before each test the stub
 * starts and the app logs in, and after each test the stub stops. openList makes the module the
 * root, launches ContainerActivity, and waits until the synced list has three rows. details lays
 * the list out so that rows exist, then clicks one to reach the details screen. The tests check
 * the list, the content download, an alert text, the result screen, and a sync whose upload the
 * server refuses.
 */
package com.elberex.attestation

import android.content.DialogInterface
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.elberex.attestation.data.beans.TestStatistic
import com.elberex.attestation.data.providers.test_statistic.TestStatisticProvider
import com.elberex.attestation.screens.DetailsDownloadsPresenterMiddleware
import com.elberex.attestation.screens.DetailsDownloadsViewMiddleware
import com.elberex.attestation.screens.details.AttestationDetailsScreen
import com.elberex.attestation.screens.main.AttestationMainScreen
import com.elberex.attestation.screens.tests.results.TestResultScreen
import com.elberex.attestation.sync.AttestationSynchronizationService
import com.elberex.core.app.BaseApp
import com.elberex.core.dialogs.NetworkDialogWrapper
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventListener
import com.elberex.core.events.CoreEvents
import com.elberex.core.services.CodeException
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import com.elberex.waitFor
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AttestationModuleTest {

    private lateinit var stub: StubServer

    /**
     * Getters, so each use reads the current application.
     */
    private val app get() = BaseApp.getApplication()

    /**
     * single() fails the test if the app has no AttestationModule or more than one.
     */
    private val module get() = app.modules.filterIsInstance<AttestationModule>().single()

    @Before
    fun startStubAndLogIn() {
        stub = StubServer.start()
        runBlocking { app.assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
    }

    @After
    fun stopStub() = stub.stop()

    /** Opens the module and waits for its list to show the synced rows. */
    private fun openList(): AttestationMainScreen {
        app.moduleRouter.newRoot(module)
        // setup drives the activity through create, start and resume so that the root screen's
        // view exists.
        Robolectric.buildActivity(ContainerActivity::class.java).setup()
        val screen = module.router.currentScreen as AttestationMainScreen
        // The shared waitFor drains the main looper for up to 10 seconds until the adapter holds
        // the three synced rows.
        waitFor { screen.view.adapter.itemCount == 3 }
        return screen
    }

    private fun rowTitles(screen: AttestationMainScreen) =
        (0 until screen.view.list.childCount).map { screen.view.list.getChildAt(it).findViewById<TextView>(com.elberex.core.R.id.title).text.toString() }

    private fun details(screen: AttestationMainScreen, row: Int): View {
        // A RecyclerView creates its children only on layout; 2000 pixels of height leaves room
        // for all three rows.
        screen.view.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        screen.view.list.layout(0, 0, 480, 2000)
        screen.view.list.getChildAt(row).performClick()
        // The cast fails the test if the click did not make the details screen current.
        return (module.router.currentScreen as AttestationDetailsScreen).view.root
    }

    @Test
    fun listShowsTheServedTestsAndInterviews() {
        val screen = openList()
        screen.view.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        screen.view.list.layout(0, 0, 480, 2000)
        assertEquals(listOf("Product basics", "Safety rules", "Onboarding survey"), rowTitles(screen))
        // Each row spans the full 480-pixel width.
        assertEquals(listOf(480, 480, 480), (0 until screen.view.list.childCount).map { screen.view.list.getChildAt(it).width })
    }

    @Test
    fun testDetailsDownloadTheContentAndShowItDownloaded() {
        val root = details(openList(), 0)
        // Row 0 is the first test, and its details show its question count.
        assertEquals("3 questions", root.findViewById<TextView>(R.id.questions).text.toString())
        val button = root.findViewById<ElberexButtonView>(R.id.download_content)
        assertEquals("Download content", button.text.toString())

        button.performClick()
        // Over a metered network the app asks first.
        (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }
            ?.getButton(DialogInterface.BUTTON_POSITIVE)?.performClick()
        // The download runs off the main thread, so this waits until the button reports it
        // finished.
        waitFor { button.text.toString() == "Downloaded" }
        assertEquals(View.VISIBLE, button.visibility)
    }

    @Test
    fun hasContentAlertOfATestSpeaksOfTheTest() {
        val root = details(openList(), 0)
        val presenter = (module.router.currentScreen as AttestationDetailsScreen).presenter
        // The presenter's downloads field is private, so it is read by reflection to build a view
        // middleware around the details root.
        val downloads = presenter.javaClass.getDeclaredField("downloads").apply { isAccessible = true }.get(presenter)
        DetailsDownloadsViewMiddleware(downloads as DetailsDownloadsPresenterMiddleware, root, root.findViewById(R.id.download_content), false, NetworkDialogWrapper())
            .showAlertHasContent()
        // Reads the message view of the dialog that showAlertHasContent just opened.
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.message).text.toString()
        assertEquals("Download the content to pass the test offline.", message)
    }

    @Test
    fun resultShowsTheServedScoreAgainstTheThreshold() {
        val root = details(openList(), 0)
        // The first test's details report the attempts it has left.
        assertEquals("2 attempts left", root.findViewById<TextView>(R.id.attempts).text.toString())
        root.findViewById<View>(R.id.show_result).performClick()

        val result = (module.router.currentScreen as TestResultScreen).view.root
        // With a served 60% against an 80% threshold, the result screen hides the details view and
        // shows the retry view.
        assertEquals("Your result: 60%", result.findViewById<TextView>(R.id.percent).text.toString())
        assertEquals("80% to pass", result.findViewById<TextView>(R.id.dialog_threshold_passage).text.toString())
        assertEquals(View.GONE, result.findViewById<View>(R.id.test_details).visibility)
        assertEquals(View.VISIBLE, result.findViewById<View>(R.id.test_again).visibility)
    }

    @Test
    fun syncWithARefusedStepReportsTheErrorAndKeepsTheResult() {
        val statistics = app.assembly.getInstance(TestStatisticProvider::class.java)
        // Stores a local result for test id 99, for which the stub has no test.
        statistics.dao.create(TestStatistic().apply { testId = 99; points = 5; finishedAt = 1700000000 })
        var syncErrors = 0
        // Counts the SyncError events posted on the app's event bus during the sync.
        app.appEventBus.addListener(object : AppEventListener {
            override fun onEvent(event: AppEvent?) {
                if (event is CoreEvents.SyncError) syncErrors++
            }
        })
        var error: Exception? = null
        var ended = false

        // The listener records whether the sync ended and which error it reported.
        app.assembly.getInstance(AttestationSynchronizationService::class.java).sync(object : UpdateListener {
            override fun onEndUpdate() {
                ended = true
            }

            override fun onError(e: Exception) {
                error = e
            }
        })
        // Waits for both the listener's error and exactly one SyncError on the bus.
        waitFor { error != null && syncErrors == 1 }

        // The reported error wraps a CodeException that carries the server's message.
        assertEquals("No test 99", (error!!.cause as CodeException).message)
        // The sync did not end normally, and the local result is still kept.
        assertTrue(!ended && statistics.hasStatistic())
        // The stub recorded no statistic for the attestation module.
        assertEquals(0, stub.data.getAsJsonObject("attestation").getAsJsonArray("statistics").size())
    }
}
