/*
 * Robolectric tests cover the learning-programs module against a stub server: the list,
 * pull-to-refresh, rotation, search, filter, favourites, program details, longread reading, both
 * ways of syncing and the data drop. Each test starts the stub, logs in and refreshes
 * configuration first, and most then open the list through openList, which builds the activity and
 * keeps its controller for the rotation test. Interaction goes through views, menu items and
 * presenters, and waitFor polls until rows, stub data or providers reach the expected state. The
 * tall screen qualifier keeps every row of the short lists laid out, and the helpers that read
 * titles rely on this because they only see attached rows.
 */
package com.elberex.learningprograms

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.learningprograms.data.db.providers.LearningProgramsCompoundProvider
import com.elberex.learning_programs.R
import com.elberex.learningprograms.data.db.tables.LearningProgram
import com.elberex.learningprograms.data.db.tables.LearningProgramSection
import com.elberex.learningprograms.data.db.tables.LearningProgramStatistic
import com.elberex.learningprograms.screens.details.LearningProgramDetailsView
import com.elberex.learningprograms.screens.main.LearningProgramsView
import com.elberex.learningprograms.support_services.LearningProgramSynchronizable
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import com.elberex.drawerCounter
import com.elberex.waitFor
import com.google.gson.JsonParser
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * RecyclerView.childCount counts only attached rows, and the tall screen lets all of them attach.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w400dp-h1600dp")
class LearningProgramsModuleTest {

    private lateinit var stub: StubServer

    private lateinit var activity: ContainerActivity

    private lateinit var controller: ActivityController<ContainerActivity>

    private val assembly get() = BaseApp.getApplication().assembly

    private val module get() = BaseApp.getApplication().modules.filterIsInstance<LearningProgramsModule>().single()

    @Before
    fun startStubAndLogIn() {
        stub = StubServer.start()
        runBlocking { assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
        // Every test starts with configuration already refreshed, which the drawer counter and the
        // list rely on.
        assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(null)
    }

    @After
    fun stopStub() = stub.stop()

    /**
     * Reads the title text of each attached child, in on-screen order.
     */
    private fun titles(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.title).text.toString() }

    /** Opens the module on its list and waits for the served programs. */
    private fun openList(): LearningProgramsView {
        BaseApp.getApplication().moduleRouter.newRoot(module)
        // The controller is kept so the rotation test can send a configuration change to this same
        // activity.
        controller = Robolectric.buildActivity(ContainerActivity::class.java).setup()
        activity = controller.get()
        val view = module.router.currentScreen!!.view as LearningProgramsView
        // Three programs are served, so the list is ready once three rows are laid out.
        waitFor { view.list.childCount == 3 }
        return view
    }

    /**
     * The toolbar id comes from the shared screens package's R, not this module's R.
     */
    private fun menuItem(id: Int) = activity.findViewById<Toolbar>(com.elberex.screens.android.R.id.toolbar).menu.findItem(id)

    @Test
    fun listShowsTheServedPrograms() {
        assertEquals(listOf("Onboarding", "Sales basics", "Leadership"), titles(openList().list))
        assertEquals("Learning programs", activity.supportActionBar!!.title)
        // One of the three programs counts as new before any is opened.
        assertEquals(1, module.newMaterialCounterProvider.newMaterialsCount)
    }

    @Test
    fun aPullStopsItsSpinnerAndRedrawsTheProgressTheStubWorkedOutAndTheDrawerShowsTheNewCount() {
        val view = openList()
        val count = { drawerCounter(activity, module) }
        waitFor { count().text.toString() == "1" && count().visibility == View.VISIBLE }

        // Sets isRefreshing as a swipe would, then calls the presenter directly; the spinner going
        // off marks the end of the refresh.
        val pull = { view.refreshLayout.isRefreshing = true; view.presenter.onRefresh() }
        pull()
        waitFor { !view.refreshLayout.isRefreshing }
        // Appends a completed material to the stub's statistics while holding the stub data's
        // monitor.
        synchronized(stub.data) {
            stub.data.getAsJsonObject("learning_program_statistics").getAsJsonArray("materials")
                .add(JsonParser.parseString("""{"id": 10121, "updatedAt": 1700000000, "type": "longread", "status": "completed"}"""))
        }
        pull()
        val bar = { view.list.getChildAt(0).findViewById<ProgressBar>(R.id.progress_materials_bar) }
        waitFor { bar().visibility == View.VISIBLE && !view.refreshLayout.isRefreshing }
        // After the second pull the first program's bar shows 1 completed material out of 3.
        assertEquals(1 to 3, bar().progress to bar().max)
    }

    @Test
    fun aRotationKeepsTheList() {
        openList()
        // Switches to a wide landscape configuration; the list is then found through
        // controller.get(), which returns the activity after the change.
        RuntimeEnvironment.setQualifiers("w1600dp-h400dp-land")
        controller.configurationChange()
        val list = controller.get().findViewById<RecyclerView>(R.id.list)
        // Three adapter items and at least one laid-out row show that the list came through the
        // rotation.
        waitFor { list.adapter?.itemCount == 3 && list.childCount > 0 }
    }

    @Test
    fun searchNarrowsTheList() {
        val view = openList()
        val search = menuItem(R.id.lp_action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("sales", false)
        // The query "sales" leaves only one of the three rows.
        waitFor { view.list.childCount == 1 }
        assertEquals(listOf("Sales basics"), titles(view.list))
    }

    @Test
    fun filterNarrowsTheList() {
        val view = openList()
        activity.onOptionsItemSelected(menuItem(R.id.lp_filter))
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        // Picks the first option in the filter dialog and applies it with the positive button,
        // which leaves only "Onboarding".
        dialog.listView.performItemClick(null, 0, 0)
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        waitFor { view.list.childCount == 1 }
        assertEquals(listOf("Onboarding"), titles(view.list))
    }

    @Test
    fun favouriteToggleReachesTheStub() {
        // Row 1 is "Sales basics", which the stub must then record as learning_program 102.
        openList().list.getChildAt(1).findViewById<View>(R.id.favorite).performClick()
        val favorites = { stub.data.getAsJsonArray("favorites").map { it.asJsonObject } }
        waitFor { favorites().any { it["entity_type"].asString == "learning_program" && it["entity_id"].asInt == 102 } }
        // Waits until the local favourites store holds no unsent statistic, meaning the toggle was
        // sent.
        waitFor { !assembly.getInstance(FavoritesCompoundProvider::class.java).hasStatistic() }
    }

    @Test
    fun detailsShowTheProgramsSections() {
        openList().list.getChildAt(0).performClick()
        val view = module.router.currentScreen!!.view as LearningProgramDetailsView
        val list = view.root.findViewById<RecyclerView>(R.id.list)
        // The first program's details list five rows, with sections and materials mixed in the
        // order asserted below.
        waitFor { list.childCount == 5 }
        assertEquals(listOf("Company", "Welcome", "Company rules quiz", "Products", "Catalogue"), titles(list))
    }

    @Test
    fun longreadIsReadPageByPageThroughItsContentsAndItsResultReachesTheStubAndTheList() {
        openList().list.getChildAt(0).performClick()
        val details = module.router.currentScreen!!.view.root.findViewById<RecyclerView>(R.id.list)
        waitFor { details.childCount == 5 }
        // Row 1, "Welcome", opens the longread on its first page.
        details.getChildAt(1).performClick()
        val longread = module.router.currentScreen!!.view.root
        val page = { longread.findViewById<TextView>(R.id.title).text.toString() }
        waitFor { page() == "Who we are" }
        assertEquals("Page 1 of 2", longread.findViewById<TextView>(R.id.tag).text.toString())
        longread.findViewById<Button>(R.id.button).performClick()
        waitFor { page() == "How we work" }

        // Opens the contents from the toolbar; that screen's root is itself the RecyclerView.
        activity.onOptionsItemSelected(menuItem(R.id.longread_contents))
        val contents = module.router.currentScreen!!.view.root as RecyclerView
        waitFor { contents.childCount == 2 }
        // On page 2, row 0 is marked as read and row 1 as the current section.
        assertEquals(View.VISIBLE, contents.getChildAt(0).findViewById<View>(R.id.was_read).visibility)
        assertEquals(View.VISIBLE, contents.getChildAt(1).findViewById<View>(R.id.current_section).visibility)
        // Choosing row 0 in the contents goes back to page 1.
        contents.getChildAt(0).performClick()
        waitFor { page() == "Who we are" }

        longread.findViewById<Button>(R.id.button).performClick()
        waitFor { page() == "How we work" }
        // Pressing the button on the last page finishes the longread: the stub must get material
        // 10111 as completed with both pages, and the screen returns to the details.
        longread.findViewById<Button>(R.id.button).performClick()
        val sent = { stub.data.getAsJsonObject("learning_program_statistics").getAsJsonArray("materials").map { it.asJsonObject } }
        waitFor { sent().any { it["id"].asInt == 10111 && it["status"].asString == "completed" && it["updatedPages"].asJsonArray.size() == 2 } }
        waitFor { module.router.currentScreen!!.view is LearningProgramDetailsView }

        // Going back to the list must show the finished longread as 1 on the first program's
        // progress bar.
        module.router.currentScreen!!.presenter.back()
        val list = (module.router.currentScreen!!.view as LearningProgramsView).list
        waitFor { list.getChildAt(0).findViewById<ProgressBar>(R.id.progress_materials_bar).progress == 1 }
    }

    @Test
    fun bothSyncFormsStoreTheServedPrograms() {
        val provider = assembly.getInstance(LearningProgramsCompoundProvider::class.java)
        // Counts onEndUpdate calls; each sync form must end once, giving 2.
        var ended = 0
        val listener = object : UpdateListener {
            override fun onEndUpdate() { ended++ }
            override fun onError(e: Exception) = throw e
        }
        module.syncData(listener)
        assertEquals(3, provider.getDatabase(LearningProgramsModule.MODULE_ID).learningPrograms.size)
        // The tables are cleared between the two forms, so the second count of 3 can only come
        // from the synchronizable.
        provider.deleteAllData()
        assembly.getInstance(SupportServicesStore::class.java).getSynchronizables()
            .filterIsInstance<LearningProgramSynchronizable>().single().syncData(listener)
        assertEquals(3, provider.getDatabase(LearningProgramsModule.MODULE_ID).learningPrograms.size)
        assertEquals(2, ended)
    }

    @Test
    fun bothSyncFormsReportAFailedUpdate() {
        // The stub is stopped before either sync runs, and errors are collected rather than
        // rethrown.
        stub.stop()
        val errors = mutableListOf<Exception>()
        val listener = object : UpdateListener {
            override fun onEndUpdate() = Unit
            override fun onError(e: Exception) { errors += e }
        }
        module.syncData(listener)
        assembly.getInstance(SupportServicesStore::class.java).getSynchronizables()
            .filterIsInstance<LearningProgramSynchronizable>().single().syncData(listener)
        // The two runs must report two errors in total.
        assertEquals(2, errors.size)
    }

    @Test
    fun aQueryPendingWhenTheScreenIsDestroyedIsDropped() {
        val view = openList()
        val search = menuItem(R.id.lp_action_search)
        search.expandActionView()
        (search.actionView as SearchView).setQuery("sales", false)
        // The screen is destroyed right after the query is typed. The sleep and the looper idle
        // let any delayed query handling come due, and the presenter must still hold an empty
        // query.
        module.router.currentScreen!!.destroy()
        Thread.sleep(400)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", view.presenter.searchQuery)
    }

    @Test
    fun dataDropEmptiesTheProgramTables() {
        openList()
        val daoProvider = assembly.getInstance(LearnProgramsDaoProvider::class.java)
        val tables = listOf(LearningProgram::class.java, LearningProgramSection::class.java, LearningProgramStatistic::class.java)
        // Each Class is cast to Class<Any> so the generic getDao can be used; after the list
        // loads, every table holds rows.
        assertTrue(tables.all { daoProvider.getDao<Any, Any>(it as Class<Any>).countOf() > 0 })
        BaseApp.getApplication().appEventBus.fireEvent(CoreEvents.DataDrop())
        // countOf returns a Long, so the comparison is with 0L.
        assertTrue(tables.all { daoProvider.getDao<Any, Any>(it as Class<Any>).countOf() == 0L })
    }
}
