/*
 * Drives the download manager against the stub server. One test checks that a file lands at the
 * path given by the naming rule, that progress rises to 100, and that its downloads row moves to
 * downloaded and then to deleted on removal. A second test checks that DownloadsHandler keys rows
 * by type and id together and queues items for deletion. Because results arrive while the test
 * waits, the test repeatedly idles Robolectric's main looper so that queued main-thread work runs.
 */
package com.elberex.core.services.downloads

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.beans.Download
import com.elberex.core.data.beans.DownloadsHandler
import com.elberex.core.data.beans.EntityKey
import com.elberex.core.data.beans.ItemDownload
import com.elberex.core.data.db.DeleteMaterialProvider
import com.elberex.core.data.db.DownloadsProvider
import com.elberex.core.services.DownloadManager
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.ProgressListener
import com.elberex.stubs.StubServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class DownloadManagerTest {

    private lateinit var stub: StubServer

    private val assembly get() = BaseApp.getApplication().assembly

    /**
     * The stub-served file shared by both tests; the key below is built from its own type and id.
     */
    private val manual = ApiFileDownloadable(ApiFile("http://127.0.0.1:${StubServer.PORT}/files/manual.txt", -1))

    private val key = EntityKey(manual.type, manual.id)

    /**
     * Records every progress value and the completion and removal flags. onError throws an
     * AssertionError on whichever thread reports the error, so a reported error is not silently
     * swallowed.
     */
    private class Progress : ProgressListener {
        val percents = mutableListOf<Int>()
        var completed = false
        var removed = false
        override fun onStart(downloadable: Downloadable) {}
        override fun onComplete(downloadable: Downloadable) { completed = true }
        override fun onStop(downloadable: Downloadable) {}
        override fun onProgress(downloadable: Downloadable, progress: Int) { percents += progress }
        override fun onRemove(downloadable: Downloadable) { removed = true }
        override fun onError(downloadable: Downloadable, e: Throwable) { throw AssertionError(e) }
    }

    @Before
    fun startStub() {
        stub = StubServer.start()
    }

    @After
    fun stopStub() = stub.stop()

    @Test
    fun downloadLandsInStorageReportsProgressAndMarksTheRow() {
        // The row for the manual is inserted before downloading, because the status assertions
        // after the download read this row by key.
        DownloadsHandler().handle(listOf(ItemDownload(key, "Manual", 43781, null, manual, 0L)))
        val manager = DownloadManager()
        val progress = Progress()
        manager.registerProgressListener(progress)

        manager.download(manual)
        // Polls for up to 10 seconds. On a timeout the loop simply ends, and the assertions below
        // fail instead of the test hanging.
        val deadline = System.currentTimeMillis() + 10_000
        while (!progress.completed && System.currentTimeMillis() < deadline) {
            // Runs whatever is queued on the main looper, then sleeps 20 ms to give the download
            // thread time to move on.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }

        val file = File(assembly.getInstance(NamingRule::class.java).getFilenameFromDownloadable(manual))
        // The stub serves a 21-character line repeated 6000 times, so the file must be 126000
        // bytes long.
        assertEquals("Elberex user manual. ".length * 6000L, file.length())
        assertTrue(progress.percents.size > 1)
        // A list that equals its sorted copy is non-decreasing, so progress never went backwards.
        assertEquals(progress.percents.sorted(), progress.percents)
        assertEquals(100, progress.percents.last())
        assertEquals(Download.STATUS_DOWNLOADED, assembly.getInstance(DownloadsProvider::class.java).getStatus(key))
        assertEquals("download", manager.getStatus(manual))

        manager.remove(manual.id, manual.type, manual)
        // A single idle is enough here: the removal's main-thread work, including onRemove, runs
        // before the checks.
        ShadowLooper.idleMainLooper()
        assertFalse(file.exists())
        assertTrue(progress.removed)
        assertEquals(Download.STATUS_DELETED, assembly.getInstance(DownloadsProvider::class.java).getStatus(key))
    }

    @Test
    fun rowsOfTwoTypesSharingAnIdStayApartAndDeletionsAreQueuedOnce() {
        val guide = ApiFileDownloadable(ApiFile("http://127.0.0.1:${StubServer.PORT}/files/avatar.txt", -1))
        val old = ApiFileDownloadable(ApiFile("http://127.0.0.1:${StubServer.PORT}/files/old.txt", -1))
        val downloads = assembly.getInstance(DownloadsProvider::class.java)
        // Only an info row with id 5 exists yet, so a null result for material 5 shows that lookup
        // uses the type as well as the id.
        DownloadsHandler().handle(listOf(ItemDownload(EntityKey("info", 5), "Category", 1, null, manual, 0L)))
        assertNull(downloads.getObject(EntityKey("material", 5)))

        // The second call passes both rows, plus a list of items to delete.
        DownloadsHandler().handle(listOf(ItemDownload(EntityKey("info", 5), "Category", 1, null, manual, 0L),
            ItemDownload(EntityKey("material", 5), "Material", 1, null, guide, 0L)), listOf(old))

        assertEquals(manual, downloads.getObject(EntityKey("info", 5)).downloadable)
        assertEquals(guide, downloads.getObject(EntityKey("material", 5))?.downloadable)
        // Comparing with a one-element list shows that the old item was queued exactly once.
        assertEquals(listOf(old), assembly.getInstance(DeleteMaterialProvider::class.java).list.map { it.downloadable })
    }
}
