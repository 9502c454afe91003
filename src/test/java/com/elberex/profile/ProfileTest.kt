/*
 * Robolectric tests cover the profile module against a stub server: the dashboard widgets, leaving
 * the dashboard while it loads, widget taps that open other modules, the support email, downloads
 * and full sync. Each test starts the stub and logs in; most then open the profile module and read
 * the current screen through a getter. Widgets are found by adapter position after scrolling,
 * because a RecyclerView only binds view holders for positions it has laid out. Some tests first
 * sync another module through syncListener, so the data the widgets or downloads need is stored.
 */
package com.elberex.profile

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModule
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.synchronization.UpdateListener
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.currentScreen
import com.elberex.events.EventsModule
import com.elberex.events.screens.events.EventsScreen
import com.elberex.info.InfoModule
import com.elberex.info.data.downloadable.MaterialDownloadable
import com.elberex.info.screens.InfoInteractor
import com.elberex.info.screens.details.InfoMaterialDetailsAndroidScreen
import com.elberex.learn.LearnModule
import com.elberex.learn.screens.presentation.html.HtmlScreen
import com.elberex.logIn
import com.elberex.openModule
import com.elberex.profile.screens.profile.ProfileMainPresenter
import com.elberex.rating.RatingModule
import com.elberex.rating.screens.RatingScreen
import com.elberex.downloadable.NamingRule
import com.elberex.profile.screens.downloads.DownloadsScreen
import com.elberex.profile.screens.profile.ProfileMainScreen
import com.elberex.profile.screens.profile.UserProfileMainView
import com.elberex.startStub
import com.elberex.stubs.StubServer
import com.elberex.waitFor
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private lateinit var stub: StubServer

    private val assembly get() = BaseApp.getApplication().assembly

    /**
     * Read on every access, so it follows the profile module's current screen as navigation
     * changes it.
     */
    private val screen get() = currentScreen(ProfileModule.MODULE_ID)

    @Before
    fun start() {
        stub = startStub()
        logIn()
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun dashboardShowsTheServedUserAndWidgets() {
        openModule(ProfileModule.MODULE_ID)
        assertTrue(screen is ProfileMainScreen)
        val list = screen.view.root.findViewById<RecyclerView>(R.id.progress_list)
        // The dashboard holds six widgets once the data arrives.
        waitFor { list.adapter!!.itemCount == 6 }
        assertEquals("Anna Petrova", screen.view.root.findViewById<TextView>(R.id.name).text)
        assertEquals("Place 2 · 340 points", screen.view.root.findViewById<TextView>(R.id.rating).text)
        // Position 0 is the rating widget.
        val rating = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Place 2 of 3", rating.findViewById<TextView>(R.id.place).text)
        // Scrolls so position 2 is bound; until then findViewHolderForAdapterPosition returns
        // null.
        list.scrollToPosition(2)
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        val courses = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.list)
        // The widget at position 2 nests its own list of two courses.
        assertEquals(2, courses.adapter!!.itemCount)
    }

    @Test
    fun aDashboardLeftWhileLoadingIsNotFilledAfterwards() {
        // The dashboard is opened and the modules dropped while the stub data's monitor is held;
        // once the lock is released, the list left behind must stay empty.
        val list = synchronized(stub.data) {
            openModule(ProfileModule.MODULE_ID)
            repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            screen.view.root.findViewById<RecyclerView>(R.id.progress_list).also { BaseApp.getApplication().dropModules() }
        }
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(0, list.adapter!!.itemCount)
    }

    @Test
    fun aFavouriteOfTheWidgetOpensItsMaterialsModule() {
        openModule(ProfileModule.MODULE_ID)
        val list = screen.view.root.findViewById<RecyclerView>(R.id.progress_list)
        waitFor { list.adapter!!.itemCount == 6 }
        // Position 3 is the favourites widget, and a tap on its first item switches the app to the
        // module with the asserted id.
        list.scrollToPosition(3)
        waitFor { list.findViewHolderForAdapterPosition(3) != null }
        val favourites = list.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<RecyclerView>(R.id.list)
        favourites.findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { (BaseApp.getApplication().moduleRouter.current as ElberexModule<*, *>).id == 3122018 }
    }

    @Test
    fun theDrawerAfterADashboardTapOpensTheModulesFirstScreen() {
        // Runs the favourites tap first as setup, so the events module's router was left on a
        // screen reached from the dashboard.
        aFavouriteOfTheWidgetOpensItsMaterialsModule()
        val app = BaseApp.getApplication()
        val events = app.modules.first { it.id == EventsModule.MODULE_ID }
        events.router.back()
        app.moduleRouter.newRoot(app.modules.first { it.id == ProfileModule.MODULE_ID })
        // Making the events module root again from the drawer must show its first screen.
        app.moduleRouter.newRoot(events)
        assertTrue(events.router.currentScreen is EventsScreen)
        val rating = app.modules.first { it.id == RatingModule.MODULE_ID }
        (app.modules.first { it.id == ProfileModule.MODULE_ID }.router as ProfileAndroidRouter).startProfileRewardsScreen()
        rating.router.back()
        app.moduleRouter.newRoot(rating)
        assertTrue(rating.router.currentScreen is RatingScreen)
    }

    @Test
    fun goOnLearningOpensItsCourse() {
        val learn = BaseApp.getApplication().modules.first { it.id == LearnModule.MODULE_ID }
        (learn as LearnModule).syncData(syncListener)
        openModule(ProfileModule.MODULE_ID)
        val list = screen.view.root.findViewById<RecyclerView>(R.id.progress_list)
        waitFor { list.adapter!!.itemCount == 6 }
        list.scrollToPosition(1)
        waitFor { list.findViewHolderForAdapterPosition(1) != null }
        // The button of the widget at position 1 must open that course's HTML screen in the course
        // module.
        list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.button).performClick()
        waitFor { learn.router.currentScreen is HtmlScreen }
    }

    @Test
    fun writeToSupportStartsTheEmailWithTheSystemInfo() {
        openModule(ProfileModule.MODULE_ID)
        (screen.view as UserProfileMainView).onMenuItemSelected(RoboMenuItem(R.id.support_email))
        // The menu item must start an email activity whose body holds the system info the test
        // expects.
        val intent = shadowOf(BaseApp.getApplication()).nextStartedActivity
        assertEquals("mailto:support@elberex.example", intent.dataString)
        assertTrue(intent.getStringExtra(Intent.EXTRA_TEXT)!!.contains("9.8.2"))
    }

    /**
     * A property initializer runs when the test instance is built, so it is set before any test
     * method uses it; onError rethrows so a failed sync fails the test.
     */
    private val syncListener = object : UpdateListener {
        override fun onEndUpdate() = Unit
        override fun onError(e: Exception) = throw e
    }

    @Test
    fun aDownloadedDocumentIsListedOpensAndIsDeleted() {
        (BaseApp.getApplication().modules.first { it.id == InfoModule.MODULE_ID } as InfoModule).syncData(syncListener)
        val info = assembly.getInstance(InfoInteractor::class.java)
        // Material 101 is downloaded, and a MaterialDownloadable with the same id and URL is built
        // only to get the file path from NamingRule.
        val document = info.material(101)!!
        info.downloadMaterial(document)
        val downloadable = MaterialDownloadable(101, document.attachment!!.url, 0)
        val file = File(assembly.getInstance(NamingRule::class.java).getFilenameFromDownloadable(downloadable))
        // Waits until the file exists and the download manager reports it as downloaded.
        waitFor { file.exists() && DownloadManager().getStatus(downloadable) == "download" }

        openModule(ProfileModule.MODULE_ID)
        (BaseApp.getApplication().modules.first { it.id == ProfileModule.MODULE_ID }.router as ProfileAndroidRouter).startDownloadsScreen()
        assertTrue(screen is DownloadsScreen)
        val list = screen.view.root.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 1 }
        // The single row is the downloaded material; clicking it opens its details in the info
        // module.
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Product catalogue 2024", row.findViewById<TextView>(R.id.title).text)
        row.performClick()
        waitFor { currentScreen(InfoModule.MODULE_ID) is InfoMaterialDetailsAndroidScreen }
        // The row view is still held after the click, and its remove button must delete both the
        // list entry and the file.
        row.findViewById<Button>(R.id.remove).performClick()
        waitFor { list.adapter!!.itemCount == 0 }
        assertFalse(file.exists())
    }

    /**
     * Read on every access from the current profile screen.
     */
    private val syncError get() = screen.view.root.findViewById<View>(R.id.sync_error)

    @Test
    fun fullSyncSendsTheUnsentStatisticsAndReportsFinished() {
        val favorites = assembly.getInstance(FavoritesCompoundProvider::class.java)
        // Saving a favourite locally leaves an unsent statistic, which the dashboard shows as a
        // sync error.
        favorites.save(FavoriteBean("course", 11, "Sales training", 43783, null, true))
        openModule(ProfileModule.MODULE_ID)
        waitFor { syncError.visibility == View.VISIBLE }

        (screen.presenter as ProfileMainPresenter).onSyncClick()
        waitFor { syncError.visibility == View.GONE }
        assertFalse(favorites.hasStatistic())
        assertTrue(stub.data.getAsJsonArray("favorites").any { it.asJsonObject["entity_id"].asInt == 11 })
    }

    @Test
    fun fullSyncWithTheNetworkOffReportsTheError() {
        val connectivity = BaseApp.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // With no active network the service counts as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        var error = false
        val service = assembly.getInstance(FullSyncService::class.java)
        service.addListener(object : FullSyncListener {
            override fun onSyncFinished() = Unit
            override fun onSyncNotNeeded() = Unit
            override fun onSyncFailed() = Unit
            override fun onSyncError() { error = true }
        })
        service.sync()
        // Checked right after sync() with no waiting, so the error must be reported before sync()
        // returns.
        assertTrue(error)
    }
}
