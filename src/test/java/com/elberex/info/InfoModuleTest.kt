/*
 * Tests the info module's screens against the stub. A sync, run as the splash does, fills local
 * data. The module is then made the router's root, and a ContainerActivity is built around it.
 * Helpers find list rows by their title, click them and idle the main looper so navigation
 * finishes before the next lookup. The tests cover catalogue and material lists, details and
 * documents, downloads, token links, the interactive catalogue, deep links, new-material counters
 * and view marks, favourites, the empty search view, screenshots, the tablet two-pane layout, and
 * a sync with the stub stopped.
 */
package com.elberex.info

import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.TitleComponent
import com.elberex.core.screens.pdf.PdfAndroidScreen
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.downloadable.NamingRule
import com.elberex.info.data.downloadable.MaterialDownloadable
import com.elberex.info.data.local.InfoCategoryIsNew
import com.elberex.info.data.local.InfoMaterialIsNew
import com.elberex.info.data.providers.InfoCompoundProvider
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.info.screens.interactive.InteractiveCatalogAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidScreen
import com.elberex.info.screens.materials.MaterialsAndroidView
import com.elberex.info.screens.materials.MaterialsPresenter
import com.elberex.info.screens.tablet.details.DetailsTabletScreen
import com.elberex.info.screens.tablet.main.MainTabletScreen
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import com.elberex.drawerCounter
import com.elberex.waitFor
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class InfoModuleTest {

    private lateinit var stub: StubServer

    /**
     * Set only by syncAndOpen, so only tests that call it may use it.
     */
    private lateinit var activity: ContainerActivity

    /**
     * Base of every stub file URL; the expected URLs and download paths are built from it.
     */
    private val stubUrl = "http://127.0.0.1:${StubServer.PORT}/files/"

    private val module get() = BaseApp.getApplication().modules.filterIsInstance<InfoModule>().first()

    /**
     * Fails with !! if the module has not been opened yet.
     */
    private val screen get() = module.router.currentScreen!!

    /**
     * Only valid while the current view is a MaterialsAndroidView; on any other screen the cast
     * fails.
     */
    private val rows: List<ComponentData> get() = (screen.view as MaterialsAndroidView).adapter.items

    /**
     * Every row is expected to carry a TitleComponent.
     */
    private val titles get() = rows.map { it[TitleComponent::class.java]!!.title }

    @Before
    fun startStubAndLogIn() {
        stub = StubServer.start()
        runBlocking { BaseApp.getApplication().assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
    }

    @After
    fun stopStub() {
        // runCatching lets teardown pass even when a test has already stopped the stub itself.
        runCatching { stub.stop() }
    }

    /** Syncs as the splash does, then opens the module as the drawer does. */
    private fun syncAndOpen(arguments: InfoModuleArguments? = null) {
        // The sync must end well before opening; otherwise the test fails here and not on a later
        // screen lookup.
        assertEquals(null, sync())
        // Arguments are set before the module becomes root, so the first screen already follows
        // them.
        arguments?.let { module.setArguments(it) }
        BaseApp.getApplication().moduleRouter.newRoot(module)
        activity = Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
        // Runs the work the new activity queued on the main looper, so the first screen is
        // populated.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /** The sync's error, or null when it ended well. */
    private fun sync(): Exception? {
        // Starts as a "no answer" exception, so a listener not called before syncData returns
        // counts as a failure. Only answers given synchronously are seen.
        var result: Exception? = Exception("no answer")
        module.syncData(object : UpdateListener {
            override fun onEndUpdate() { result = null }
            override fun onError(e: Exception) { result = e }
        })
        return result
    }

    /** The row with the title in the list shown (or in the given pane's list on a tablet). */
    private fun row(title: String, list: RecyclerView = screen.view.root.findViewById(R.id.list)) =
        list.children.first { it.findViewById<TextView>(R.id.title).text == title }

    /**
     * Idles after each click so that any navigation it starts has finished before the next lookup.
     */
    private fun click(view: View) {
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The default list is taken when the call is made, so it belongs to the screen current at that
     * moment.
     */
    private fun click(title: String, list: RecyclerView = screen.view.root.findViewById(R.id.list)) = click(row(title, list))

    @Test
    fun drawerOpensTheServedCatalogues() {
        syncAndOpen()
        assertTrue(screen is MaterialsAndroidScreen)
        // The three catalogues appear in the order the stub serves them.
        assertEquals(listOf("Products", "Company", "Interactive catalogue"), titles)
    }

    @Test
    fun catalogueShowsItsMaterials() {
        syncAndOpen()
        click("Products")
        assertEquals(listOf("Product catalogue 2024", "Price list", "Supplier portal"), titles)
    }

    @Test
    fun materialOpensItsDetailsAndItsDocument() {
        syncAndOpen()
        click("Products")
        click("Price list")
        assertTrue(screen is InfoMaterialDetailsAndroidScreen)
        assertEquals("Price list", screen.view.root.findViewById<TextView>(R.id.title).text.toString())
        click(screen.view.root.findViewById<View>(R.id.open))
        assertTrue(screen is PdfAndroidScreen)
    }

    @Test
    fun detailsDownloadButtonFollowsTheDownloadToItsEnd() {
        syncAndOpen()
        click("Products")
        click("Price list")
        val button = screen.view.root.findViewById<Button>(R.id.download)
        button.performClick()
        // Right after the click the label has not reached its final text yet. The test then waits
        // for it.
        assertNotEquals("Kept for offline reading", button.text.toString())
        waitFor { button.text.toString() == "Kept for offline reading" }
        // The file must exist at the naming rule's path for material 102.
        assertTrue(File(BaseApp.getApplication().assembly.getInstance(NamingRule::class.java)
            .getFilenameFromDownloadable(MaterialDownloadable(102, "${stubUrl}info_products.pdf", 0))).isFile)
    }

    @Test
    fun tokenLinkOpensWithTheIntegrationToken() {
        val application = shadowOf(BaseApp.getApplication())
        // Waits for the next started activity and consumes it, so the second call sees only the
        // activity started after the first.
        val opened = { waitFor { application.peekNextStartedActivity() != null }; application.nextStartedActivity.dataString }
        syncAndOpen(InfoModuleArguments(1, 103, InfoModuleArguments.InfoType.MATERIAL, false))
        click(screen.view.root.findViewById<View>(R.id.open))
        // The opened link carries the integration token served by the stub as a query parameter.
        assertEquals("https://portal.elberex.example?token=itk-anna", opened())
        // Goes back to the list so the same material can be opened a second way, from its row,
        // with the same link expected.
        module.router.back()
        shadowOf(Looper.getMainLooper()).idle()
        click("Supplier portal")
        assertEquals("https://portal.elberex.example?token=itk-anna", opened())
    }

    @Test
    fun interactiveCatalogueOpensItsPhonePage() {
        syncAndOpen()
        click("Interactive catalogue")
        assertTrue(screen is InteractiveCatalogAndroidScreen)
        // The web view loads the catalogue's mobile page from the stub.
        assertEquals("${stubUrl}info_catalog_mobile.html", shadowOf(screen.view.root as WebView).lastLoadedUrl)
    }

    @Test
    fun deepLinkToAMaterialOpensIt() {
        // With these arguments the module lands directly on the material's details, with no
        // clicks.
        syncAndOpen(InfoModuleArguments(1, 101, InfoModuleArguments.InfoType.MATERIAL, true))
        assertTrue(screen is InfoMaterialDetailsAndroidScreen)
        assertEquals("Product catalogue 2024", screen.view.title)
    }

    @Test
    fun openingAMaterialLowersTheBadgeAndTheDrawersCountAndSendsTheView() {
        // Loads the stub's configuration before syncing and opening, which no other test here
        // does.
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(null)
        syncAndOpen()
        val counter = module.newMaterialCounterProvider
        // Four materials count as new after the sync.
        assertEquals(4, counter.newMaterialsCount)
        click("Products")
        click("Product catalogue 2024")
        // Waits until the stub has recorded a view of material 101 for the logged-in user.
        waitFor { stub.data.getAsJsonObject("info_views").getAsJsonObject("demo")?.getAsJsonObject("materials")?.has("101") == true }
        // The count drops from 4 to 2 after opening that material.
        assertEquals(2, counter.newMaterialsCount)
        // The drawer's badge for the module must show the same lowered count.
        waitFor { drawerCounter(activity, module).text.toString() == "2" }
        assertEquals(null, sync())
        // A later sync must not bring the count back up.
        assertEquals(2, counter.newMaterialsCount)
    }

    @Test
    fun seenMarksOfWhatIsNotNewLeaveTheCountAndAllSubcategoriesKeepTheirMaterials() {
        // Only a sync is run here; no screen is opened.
        assertEquals(null, sync())
        val compound = BaseApp.getApplication().assembly.getInstance(InfoCompoundProvider::class.java)
        compound.addCategoryStatisticIsNew(InfoCategoryIsNew(2))
        compound.addMaterialStatisticIsNew(InfoMaterialIsNew(999))
        // Seen marks for category 2 and material 999 leave the new count at 4.
        assertEquals(4, compound.newCount)
        // The subcategories together still hold all four materials.
        assertEquals(4, compound.getSubCategories().sumOf { it.materials.size })
    }

    @Test
    fun downloadedCatalogueKeepsItsDocuments() {
        syncAndOpen()
        click("Products")
        // Downloads the whole catalogue from its menu, then waits for the document of material 101
        // to appear on disk.
        screen.view.onMenuItemSelected(RoboMenuItem(R.id.info_download))
        val document = BaseApp.getApplication().assembly.getInstance(NamingRule::class.java)
            .getFilenameFromDownloadable(MaterialDownloadable(101, "${stubUrl}info_products.pdf", 0))
        waitFor { File(document).isFile }
    }

    @Test
    fun favouriteMarkIsSentAndStaysAfterTheNextSync() {
        syncAndOpen()
        click("Products")
        click(row("Price list").findViewById(R.id.favorite))
        // Waits until the stub's favorites include entity 102, the material that was just marked.
        waitFor { stub.data.getAsJsonArray("favorites").any { it.asJsonObject["entity_id"].asInt == 102 } }
        assertEquals(null, sync())
        (screen.presenter as MaterialsPresenter).load()
        // Idles after reloading so the list is redrawn from the synced data.
        shadowOf(Looper.getMainLooper()).idle()
        // Only the second row, the favourited one, stays selected after the sync and reload.
        assertEquals(listOf(false, true, false), titles.map { row(it).findViewById<View>(R.id.favorite).isSelected })
        // Each row's bookmark icon follows its selection state.
        assertEquals(listOf(R.drawable.ic_bookmark, R.drawable.ic_bookmark_active, R.drawable.ic_bookmark),
            titles.map { shadowOf(row(it).findViewById<ImageView>(R.id.favorite).drawable.current).createdFromResId })
    }

    @Test
    fun searchMatchingNothingShowsTheEmptyViewOnScreen() {
        syncAndOpen()
        screen.view.onMenuItemSelected(RoboMenuItem(R.id.info_search))
        shadowOf(Looper.getMainLooper()).idle()
        // A query that matches no material.
        screen.view.root.findViewById<EditText>(R.id.search).setText("zzz")
        // Measures and lays out the root at 480 by 800, since the empty view's height is only set
        // by a layout pass.
        screen.view.root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        screen.view.root.layout(0, 0, 480, 800)
        val empty = (screen.view as MaterialsAndroidView).emptyView
        assertEquals(View.VISIBLE, empty.visibility)
        // Being visible is not enough; a positive height shows the empty view is actually laid out
        // on screen.
        assertTrue(empty.height > 0)
    }

    @Test
    fun screenshotRowsOfferNoFavourite() {
        // An empty PNG file is placed in the screenshots folder before opening, so the screenshots
        // list has a row named 1_1.png.
        File(BaseApp.getApplication().filesDir, "screenshots/1_1.png").apply { parentFile!!.mkdirs() }.writeBytes(ByteArray(0))
        syncAndOpen()
        click("Interactive catalogue")
        screen.view.onMenuItemSelected(RoboMenuItem(R.id.info_screenshots))
        shadowOf(Looper.getMainLooper()).idle()
        // Screenshot rows hide the favourite control entirely.
        assertEquals(View.GONE, row("1_1.png").findViewById<View>(R.id.favorite).visibility)
    }

    @Test
    @Config(qualifiers = "sw800dp-w1280dp-h800dp-land")
    fun tabletShowsTheChosenCatalogueAndMaterialBesideTheList() {
        // Under the tablet qualifiers the module opens on MainTabletScreen with two panes.
        syncAndOpen()
        val main = screen as MainTabletScreen
        click("Products", main.left!!.view.root.findViewById(R.id.list))
        // Choosing a catalogue in the left pane keeps the same screen and fills the right pane.
        assertSame(main, screen)
        click("Price list", main.right!!.view.root.findViewById(R.id.list))
        // Choosing a material in the right pane moves to the details screen.
        val details = screen as DetailsTabletScreen
        click("Product catalogue 2024", details.left!!.view.root.findViewById(R.id.list))
        assertSame(details, screen)
        // Choosing another material in the details screen's left list keeps the screen and shows
        // that material in the right pane.
        assertEquals("Product catalogue 2024", details.right!!.view.title)
    }

    @Test
    fun syncWithTheServerDownReportsTheError() {
        // The stub is stopped before syncing; teardown's runCatching covers the second stop.
        stub.stop()
        assertTrue(sync() != null)
    }
}
