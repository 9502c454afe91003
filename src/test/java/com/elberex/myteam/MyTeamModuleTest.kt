/*
 * Robolectric tests cover the team module's screens against a stub server: the team list, an
 * employee's program, program details, a material's per-employee status and the group filter.
 * Before each test the stub starts, the user logs in, the module becomes root and the activity is
 * built, so every test begins on the team screen. The test navigates by clicking rows found by
 * their text or by calling the module's router, then polls with its own waitFor. Row helpers read
 * a chosen TextView from each laid-out row of the current screen's list.
 */
package com.elberex.myteam

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.logIn
import com.elberex.myteam.screens.material_details.MaterialDetailsScreen
import com.elberex.myteam.screens.program_details.MyTeamProgramDetailsScreen
import com.elberex.myteam.screens.team.TeamScreen
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.startStub
import com.elberex.stubs.StubServer
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/** A tall screen, so every row of the short lists is laid out. */
@Config(qualifiers = "w400dp-h1600dp")
@RunWith(RobolectricTestRunner::class)
class MyTeamModuleTest {

    private lateinit var stub: StubServer

    private val app get() = BaseApp.getApplication()

    private val module get() = app.modules.first { it.id == MyTeamModule.MODULE_ID } as MyTeamModule

    /**
     * A getter, so it always follows whichever screen the router shows now.
     */
    private val root: View get() = module.router.currentScreen!!.view.root

    @Before
    fun startStubAndLogIn() {
        // Other test runs on this machine may hold the stub's port for a while.
        stub = startStub()
        runBlocking { app.assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
        // Every test begins with this module as root and the activity built.
        app.moduleRouter.newRoot(module)
        Robolectric.buildActivity(ContainerActivity::class.java).setup()
    }

    @After
    fun stopStub() = stub.stop()

    /**
     * Up to 100 rounds of idling the main looper, checking and sleeping 50 ms, which is about 5 s;
     * an exception in the condition, such as a missing view or index, counts as not reached.
     */
    private fun waitFor(condition: () -> Boolean) {
        repeat(100) {
            ShadowLooper.idleMainLooper()
            if (runCatching(condition).getOrDefault(false)) return
            Thread.sleep(50)
        }
        fail("condition not reached")
    }

    /**
     * Reads the given TextView from each attached row of the current screen's list.
     */
    private fun rows(id: Int = R.id.title): List<String> {
        val list = root.findViewById<RecyclerView>(R.id.list)
        return (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(id).text.toString() }
    }

    private fun waitForRows(expected: List<String>, id: Int = R.id.title) = waitFor { rows(id) == expected }

    /**
     * Clicks the first attached row whose text equals the title; first throws if no row matches.
     */
    private fun click(title: String, id: Int = R.id.title) {
        val list = root.findViewById<RecyclerView>(R.id.list)
        (0 until list.childCount).map { list.getChildAt(it) }.first { it.findViewById<TextView>(id).text == title }.performClick()
    }

    private fun text(id: Int) = root.findViewById<TextView>(id).text.toString()

    @Test
    fun theDrawerListsMyTeam() {
        // After logging in, the module must be among the drawer's modules.
        logIn()
        assertTrue(module in app.drawerModules)
    }

    @Test
    fun teamRowListsTheServedEmployees() {
        assertEquals(true, module.router.currentScreen is TeamScreen)
        waitForRows(listOf("Boris Orlov", "Vera Kim", "Gleb Frolov"))
        // The first employee's description joins group and city with " · ".
        assertEquals("Sales · Murmansk", rows(R.id.description).first())
    }

    @Test
    fun employeesProgramShowsItsMaterialsAndProgress() {
        waitForRows(listOf("Boris Orlov", "Vera Kim", "Gleb Frolov"))
        click("Vera Kim")
        waitForRows(listOf("Sales onboarding"))
        // Her only program shows 50% and its status.
        assertEquals("50% · In progress", rows(R.id.description).single())
        click("Sales onboarding")
        // Waits for the new screen and its three rows together, so the asserts never read the
        // previous screen's list.
        waitFor { module.router.currentScreen is MyTeamProgramDetailsScreen && rows().size == 3 }
        assertEquals(listOf("Basics", "Product basics", "Product test"), rows())
        // The info column gives one material's description and two statuses.
        assertEquals(listOf("What we sell and to whom", "Completed", "Failed"), rows(R.id.info))
        assertEquals("Sales onboarding", text(R.id.title))
        assertEquals("50%", text(R.id.left_count))
    }

    @Test
    fun aProgramThatFailsToLoadHidesItsLoadingPlaceholder() {
        waitForRows(listOf("Boris Orlov", "Vera Kim", "Gleb Frolov"))
        // Opening the program details with these arguments must still end with the loading
        // placeholder gone.
        module.router.startProgramDetailsScreen("Vera Kim", 3, 1, 999)
        waitFor { root.findViewById<View>(R.id.list_placeholder).visibility == View.GONE }
    }

    @Test
    fun materialShowsEachEmployeesStatus() {
        waitForRows(listOf("Boris Orlov", "Vera Kim", "Gleb Frolov"))
        module.router.startMaterialsScreen()
        waitForRows(listOf("Sales onboarding", "Product basics", "Product test"))
        click("Product test")
        waitFor { module.router.currentScreen is MaterialDetailsScreen && rows(R.id.user_item_name).size == 3 }
        assertEquals(listOf("Boris Orlov", "Vera Kim", "Gleb Frolov"), rows(R.id.user_item_name))
        // Each employee's scores show attempts used out of attempts allowed.
        assertEquals(listOf("1 of 3 attempts", "3 of 3 attempts", "0 of 0 attempts"), rows(R.id.user_item_scores))
        val list = root.findViewById<RecyclerView>(R.id.list)
        // The second employee, at 3 of 3 attempts, is drawn in the wrong colour.
        assertEquals(app.getColor(R.color.wrong), list.getChildAt(1).findViewById<TextView>(R.id.user_item_scores).currentTextColor)
        // The third employee, at 0 of 0 attempts, is dimmed to 0.4 alpha.
        assertEquals(0.4f, list.getChildAt(2).findViewById<View>(R.id.content).alpha)
        assertEquals("80", text(R.id.left_count))
        assertEquals("3", text(R.id.right_count))
    }

    @Test
    fun groupFilterNarrowsTheTeam() {
        waitForRows(listOf("Boris Orlov", "Vera Kim", "Gleb Frolov"))
        module.router.startFilterScreen()
        waitForRows(listOf("Clear filter", "Sales", "Support", "Murmansk", "Moscow"))
        click("Support")
        // Index 2 is "Support"; its description must end with " · chosen" before going back.
        waitFor { rows(R.id.description)[2].endsWith(" · chosen") }
        module.router.back()
        // Back applies the filter, leaving the two employees in that group.
        waitForRows(listOf("Vera Kim", "Gleb Frolov"))
    }
}
