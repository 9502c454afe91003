/*
 * Runs the core synchronization service over fake modules that answer from their own threads. It
 * checks the order of listener events, that every module was synced, that locally saved favorites
 * reach the stub, and that files the modules ask to preload are downloaded only when every module
 * succeeded. Each test starts the stub and logs in before running.
 */
package com.elberex.core.services.synchronization

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.api.ApiFile
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.favorites.database.FavoritesCompoundProvider
import com.elberex.core.services.favorites.learningProgramFavorite
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.NamingRule
import com.elberex.stubs.StubServer
import java.io.File
import java.util.Collections
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CoreSynchronizationServiceTest {

    private lateinit var stub: StubServer

    private val assembly get() = BaseApp.getApplication().assembly

    private val manual = ApiFileDownloadable(ApiFile("http://127.0.0.1:${StubServer.PORT}/files/manual.txt", -1))

    /** A module answering on its own thread, as modules with background loads do. */
    private inner class Module(private val fail: Boolean, private val preload: List<Downloadable>) : ModuleSynchronizable {
        // Set on the module's worker thread, just before the listener is told the result.
        var synced = false

        override fun syncData(listener: UpdateListener) {
            Thread {
                synced = true
                // The flag chooses between reporting an error and reporting a normal end.
                if (fail) listener.onError(Exception("module failed")) else listener.onEndUpdate()
            }.start()
        }

        // The files this module asks the service to preload after syncing.
        override fun getDataForPreload() = preload
    }

    private class Events : SyncProgressListener {
        /**
         * A synchronized list, because module callbacks come from the modules' own threads.
         */
        val log: MutableList<String> = Collections.synchronizedList(mutableListOf())
        var error: Exception? = null
        override fun onStart() { log += "start" }
        override fun onProgress(state: SyncState) { log += "progress" }
        /**
         * The exception is kept so the failing test can check its type and its shouldStopSync
         * answer.
         */
        override fun onError(e: Exception) { error = e; log += "error" }
        override fun onComplete() { log += "complete" }
    }

    @Before
    fun startStubAndLogIn() {
        stub = StubServer.start()
        runBlocking { assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
    }

    @After
    fun stopStub() = stub.stop()

    @Test
    fun syncRunsEveryModuleSendsFavoritesPreloadsFilesAndReportsTheEnd() {
        val favorites = assembly.getInstance(FavoritesCompoundProvider::class.java)
        // A locally saved favorite with entity id 7. The final assertions expect it to have been
        // sent to the stub and its pending mark cleared.
        favorites.save(learningProgramFavorite(7, "Onboarding", 28102019, "Programs", null, 1, "Basics", true))
        val modules = listOf(Module(false, listOf(manual)), Module(false, emptyList()))
        val events = Events()

        // The assertions read results right after this call, so the test needs sync to return only
        // after modules, favorites and preloading are done.
        assembly.getInstance(CoreSynchronizationService::class.java).sync(modules, events)

        assertEquals("complete", events.log.last())
        assertEquals("start", events.log.first())
        assertTrue(modules.all { it.synced })
        assertTrue(File(assembly.getInstance(NamingRule::class.java).getFilenameFromDownloadable(manual)).isFile)
        // hasStatistic being false means the pending favorite marks were sent and cleared.
        assertFalse(favorites.hasStatistic())
        assertEquals(7, stub.data.getAsJsonArray("favorites")[0].asJsonObject["entity_id"].asInt)
    }

    @Test
    fun failedModuleEndsTheSyncWithSynchronizationErrorBeforeDownloads() {
        // The failing module still lists the manual for preload, and the test checks that the
        // manual is never downloaded.
        val modules = listOf(Module(true, listOf(manual)), Module(false, emptyList()))
        val events = Events()

        assembly.getInstance(CoreSynchronizationService::class.java).sync(modules, events)

        assertEquals("error", events.log.last())
        // The module failure is reported as a SynchronizationException that does not ask to stop
        // syncing.
        assertFalse((events.error as SynchronizationException).shouldStopSync())
        assertFalse(File(assembly.getInstance(NamingRule::class.java).getFilenameFromDownloadable(manual)).exists())
    }
}
