package com.elberex.profile

import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.services.DownloadManager
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.downloadable.NamingRule
import com.elberex.profile.screens.downloads.DownloadsScreen
import com.elberex.profile.screens.profile.ProfileMainScreen
import com.elberex.screens.assembly.DependencyContainer
import com.elberex.stubs.StubServer
import java.io.File
import org.codejargon.feather.Provides
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ProfileTest {

    private lateinit var stub: StubServer

    private val assembly get() = BaseApp.getApplication().assembly

    private val screen get() = currentScreen(ProfileModule.MODULE_ID)

    /** Nothing unsent, while the app's sync service is not in the build. */
    class NothingToSend : FullSyncService {
        override val hasStatistics = false
        override fun addListener(listener: FullSyncListener) = Unit
        override fun removeListener(listener: FullSyncListener) = Unit
        override fun sync() = Unit
        override fun refreshUpdateState() = Unit
    }

    @Before
    fun start() {
        stub = startStub()
        logIn()
        if (runCatching { assembly.getInstance(FullSyncService::class.java) }.isFailure) {
            assembly.addContainer(object : DependencyContainer {
                @Provides
                fun fullSync(): FullSyncService = NothingToSend()
            })
        }
    }

    @After
    fun stop() = stub.stop()

    @Test
    fun dashboardShowsTheServedUserAndWidgets() {
        openModule(ProfileModule.MODULE_ID)
        assertTrue(screen is ProfileMainScreen)
        val list = screen.view.root.findViewById<RecyclerView>(R.id.progress_list)
        waitFor { list.adapter!!.itemCount == 6 }
        assertEquals("Anna Petrova", screen.view.root.findViewById<TextView>(R.id.name).text)
        assertEquals("Place 2 · 340 points", screen.view.root.findViewById<TextView>(R.id.rating).text)
        val rating = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Place 2 of 3", rating.findViewById<TextView>(R.id.place).text)
        list.scrollToPosition(2)
        waitFor { list.findViewHolderForAdapterPosition(2) != null }
        val courses = list.findViewHolderForAdapterPosition(2)!!.itemView.findViewById<RecyclerView>(R.id.list)
        assertEquals(2, courses.adapter!!.itemCount)
    }

    @Test
    fun deletedDownloadLeavesTheListAndTheStorage() {
        val manual = ApiFileDownloadable(ApiFile("http://127.0.0.1:${StubServer.PORT}/files/manual.txt", -1))
        DownloadsHandler().handle(listOf(ItemDownload(EntityKey(manual.type, manual.id), "Manual", 43781, null, manual, 0L)))
        DownloadManager().download(manual)
        val file = File(assembly.getInstance(NamingRule::class.java).getFilenameFromDownloadable(manual))
        waitFor { file.exists() && DownloadManager().getStatus(manual) == "download" }

        openModule(ProfileModule.MODULE_ID)
        (BaseApp.getApplication().modules.first { it.id == ProfileModule.MODULE_ID }.router as ProfileAndroidRouter).startDownloadsScreen()
        assertTrue(screen is DownloadsScreen)
        val list = screen.view.root.findViewById<RecyclerView>(R.id.list)
        waitFor { list.adapter!!.itemCount == 1 }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<Button>(R.id.remove).performClick()
        waitFor { list.adapter!!.itemCount == 0 }
        assertFalse(file.exists())
    }
}
