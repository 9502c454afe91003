/*
 * Drives the results module under Robolectric against a stub server after logging in. openList
 * makes the module the root, builds the container activity and waits for the expected row count.
 * It then measures and lays the list out at 480 by 2000, because RecyclerView only creates child
 * views during layout and titles reads those children. Tests check the row titles, the KPI tab,
 * the screens opened by clicking a row, the jump into the learn module and a refresh after data is
 * added to the stub. The learn and program tests sync those other modules before the list is
 * opened.
 */
package com.elberex.results

import android.view.View
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ResultType
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.learn.LearnModule
import com.elberex.learn.screens.presentation.scorm.ScormScreen
import com.elberex.learningprograms.LearningProgramsModule
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsScreen
import com.elberex.results.screens.program_statistic.ProgramStatisticScreen
import com.elberex.results.screens.results.ResultsScreen
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import com.elberex.waitFor
import com.google.gson.JsonObject
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ResultsModuleTest {

    /**
     * Started before each test and stopped after it.
     */
    private lateinit var stub: StubServer

    private val app get() = BaseApp.getApplication()

    /**
     * single() fails the test if there is no ResultsModule or if there is more than one.
     */
    private val module get() = app.modules.filterIsInstance<ResultsModule>().single()

    @Before
    fun startStubAndLogIn() {
        stub = StubServer.start()
        // Login is a suspend call; runBlocking makes setup wait for it to finish before the test
        // body runs.
        runBlocking { app.assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
    }

    @After
    fun stopStub() = stub.stop()

    /**
     * rows is the expected item count. The wait comes before measure and layout so that every
     * expected row exists when the children are created.
     */
    private fun openList(rows: Int): ResultsScreen {
        app.moduleRouter.newRoot(module)
        // Building the activity shows the root module; the cast below fails if the module's
        // current screen is not the results list.
        Robolectric.buildActivity(ContainerActivity::class.java).setup()
        val screen = module.router.currentScreen as ResultsScreen
        waitFor { screen.view.adapter.itemCount == rows }
        // An exact 480-pixel width and a 2000-pixel height, tall enough for the expected rows to
        // be laid out as children.
        screen.view.list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        screen.view.list.layout(0, 0, 480, 2000)
        return screen
    }

    /**
     * Reads the title of each laid-out child in child order, so it sees only rows that the last
     * layout pass created.
     */
    private fun titles(screen: ResultsScreen) =
        (0 until screen.view.list.childCount).map { screen.view.list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    @Test
    fun listShowsTheServedLearningResults() {
        val screen = openList(3)
        assertEquals(listOf("Sales talk", "Product basics", "Sales basics"), titles(screen))
    }

    @Test
    fun kpiTabShowsTheKpiModulesResults() {
        // Arguments are set before openList, so the module opens on the KPI tab with no result
        // type.
        module.setArguments(ResultsModuleArguments(ResultType.None, ResultsModule.TAB_KPI))
        val screen = openList(1)
        assertEquals(listOf("Quarterly sales plan"), titles(screen))
        // The KPI row must take the full 480-pixel width of the list.
        assertEquals(480, screen.view.list.getChildAt(0).width)
    }

    @Test
    fun trainingResultOpensItsDetailsWithTheServedDatesAndScore() {
        // Clicking row 0, a training result, opens its details screen.
        openList(3).view.list.getChildAt(0).performClick()

        val root = (module.router.currentScreen as LearnStatisticDetailsScreen).view.root
        val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        // The expected dates are formatted in the same JVM with the default locale and zone, so
        // the result does not depend on the machine running the test.
        assertEquals(format.format(Date(1700000000000)), root.findViewById<TextView>(R.id.start_date).text.toString())
        assertEquals(format.format(Date(1700500000000)), root.findViewById<TextView>(R.id.report_date).text.toString())
        // The tries and score text must come from the stub's data for that result.
        assertEquals("2/3", root.findViewById<TextView>(R.id.tries).text.toString())
        assertEquals("8 of 10 points", root.findViewById<TextView>(R.id.score).text.toString())
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.certificate).visibility)
    }

    /**
     * Shared sync listener: onEndUpdate does nothing and onError rethrows the exception.
     */
    private val failOnError = object : UpdateListener {
        override fun onEndUpdate() = Unit
        override fun onError(e: Exception) = throw e
    }

    @Test
    fun goToTheMaterialOpensTheTrainingsOwnScreen() {
        // The learn module is synced first; after the nav_training click, its router must be
        // showing a ScormScreen.
        app.modules.filterIsInstance<LearnModule>().single().syncData(failOnError)
        openList(3).view.list.getChildAt(0).performClick()
        (module.router.currentScreen as LearnStatisticDetailsScreen).view.root.findViewById<View>(R.id.nav_training).performClick()
        assertTrue(app.modules.filterIsInstance<LearnModule>().single().router.currentScreen is ScormScreen)
    }

    @Test
    fun programResultShowsItsMaterialsProgress() {
        app.modules.filterIsInstance<LearningProgramsModule>().single().syncData(failOnError)
        // Row 2 is the program result; clicking it opens the program statistic screen.
        openList(3).view.list.getChildAt(2).performClick()

        val root = (module.router.currentScreen as ProgramStatisticScreen).view.root
        // The progress text fills in after the screen opens, so it is awaited before the other
        // fields are read.
        waitFor { root.findViewById<TextView>(R.id.results_checking).text.toString() == "100%" }
        assertEquals("Sales basics", root.findViewById<TextView>(R.id.materialName).text.toString())
        // Both start and report dates are expected to show this same instant.
        val date = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(1631750400000))
        assertEquals(date, root.findViewById<TextView>(R.id.start_date).text.toString())
        assertEquals(date, root.findViewById<TextView>(R.id.report_date).text.toString())
    }

    @Test
    fun refreshReloadsTheResultsFromTheStub() {
        val screen = openList(3)
        // Adds a result with order 9 to the served results array while holding the lock on that
        // JSON object.
        synchronized(stub.data) {
            stub.data.getAsJsonArray("results").add(JsonObject().apply {
                addProperty("id", 12); addProperty("name", "Returns training"); addProperty("moduleId", 43783)
                addProperty("currentTurn", 1); addProperty("turns", 2); addProperty("order", 9)
                addProperty("status", "NOT_PASSED_YET"); addProperty("type", "Training")
            })
        }

        // Refresh reloads from the stub, so the list must grow from three to four items.
        screen.presenter.onRefresh()
        waitFor { screen.view.adapter.itemCount == 4 }
        // Laid out again because the new row becomes a child view only after another layout pass;
        // the earlier measure still applies.
        screen.view.list.layout(0, 0, 480, 2000)
        assertEquals("Returns training", titles(screen).first())
    }
}
