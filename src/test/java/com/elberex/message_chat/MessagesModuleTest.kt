/*
 * Robolectric tests cover the message module's comment thread against a stub server whose thread
 * "1" holds the served messages. Tests open the thread screen through openThread, then read the
 * adapter's component-based items, type and send through the views, or trigger notifications and
 * read statistics. Two tests take the stub data's monitor or stop the stub mid-load, then idle the
 * main looper in sleep loops to see what reaches the view afterwards. The stored-push test follows
 * one message from storage through the new count, the notification, the read mark and the
 * statistic sent to the stub.
 */
package com.elberex.message_chat

import android.app.NotificationManager
import android.content.Context
import android.widget.EditText
import com.elberex.core.app.BaseApp
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TimestampComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.message.MessageBean
import com.elberex.core.providers.admin_channel.MessagesProvider
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.message_chat.screens.comments.CommentsInteractor
import com.elberex.message_chat.screens.comments.CommentsScreen
import com.elberex.message_chat.screens.comments.CommentsView
import com.elberex.message_chat.service.BlockingMessageSynchronizationService
import com.elberex.message_chat.sync.NotificationAdminChannel
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.startStub
import com.elberex.stubs.StubServer
import com.elberex.waitFor
import java.util.Collections
import java.util.concurrent.TimeUnit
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
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class MessagesModuleTest {

    private lateinit var stub: StubServer

    private val app get() = BaseApp.getApplication()

    /**
     * first throws if no module has this id; the cast throws if that module is not a
     * MessagesModule.
     */
    private val module get() = app.modules.first { it.id == MessagesModule.MODULE_ID } as MessagesModule

    /**
     * A getter, so each access reads the stub's thread as it is at that moment, including messages
     * the tests send.
     */
    private val thread get() = stub.data.getAsJsonObject("message_threads").getAsJsonArray("1")

    @Before
    fun startStubAndLogIn() {
        // Other test runs on this machine may hold the stub's port for a while.
        stub = startStub()
        runBlocking { app.assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
    }

    @After
    fun stopStub() = stub.stop()

    private fun openThread(): CommentsView {
        app.moduleRouter.newRoot(module)
        Robolectric.buildActivity(ContainerActivity::class.java).setup()
        // openThread expects the module's first screen to be the comments screen.
        val view = (module.router.currentScreen as CommentsScreen).view
        waitFor { view.adapter.itemCount > 0 }
        return view
    }

    /**
     * Only items with a DescriptionComponent are kept, so service rows without a text drop out.
     */
    private fun CommentsView.texts() = adapter.items.mapNotNull { it[DescriptionComponent::class.java]?.description }

    @Test
    fun moduleOpensTheThreadWithDaySeparatorsAndTheNewLine() {
        val view = openThread()
        // The message texts match the stub's thread one for one and in order.
        assertEquals(thread.map { it.asJsonObject["text"].asString }, view.texts())
        val service = view.adapter.items.filter { it[TypeStringComponent::class.java]?.type == CommentsInteractor.TypeServiceMessage }
        // Of the service rows, two carry timestamps as day separators and one carries the
        // new-messages marker.
        assertEquals(2, service.count { TimestampComponent::class.java in it })
        assertEquals(1, service.count { IsNewComponent in it })
        // The title counts the thread's five served messages.
        assertEquals("5 messages", view.title)
    }

    @Test
    fun threadLeftWhileLoadingIsNotFilledAfterwards() {
        app.moduleRouter.newRoot(module)
        // The activity is built and the modules are dropped while the stub data's monitor is held.
        // Once the lock is released and the looper runs, the view left behind must stay empty.
        val view = synchronized(stub.data) {
            Robolectric.buildActivity(ContainerActivity::class.java).setup()
            repeat(10) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
            (module.router.currentScreen as CommentsScreen).view.also { app.dropModules() }
        }
        // Runs the looper for about a second in 50 rounds of 20 ms.
        repeat(50) { ShadowLooper.idleMainLooper(); Thread.sleep(20) }
        assertEquals(0, view.adapter.itemCount)
    }

    @Test
    fun failedReportOfReadCommentsDoesNotCrash() {
        // A synchronized list, because the handler may be called from background threads.
        val crashes = Collections.synchronizedList(mutableListOf<Throwable>())
        val handler = Thread.getDefaultUncaughtExceptionHandler()
        // Any uncaught exception on any thread is recorded; the old handler is restored in finally
        // so later tests keep it.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
        try {
            openThread()
            // Stopping the stub after the thread has opened makes later requests, such as
            // reporting read comments, fail.
            stub.stop()
            // Each round advances the looper clock by 20 ms, so delayed tasks run as well.
            repeat(50) { ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS); Thread.sleep(20) }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler)
        }
        assertEquals(emptyList<Throwable>(), crashes.toList())
    }

    @Test
    fun sentMessageReachesTheServerAndTheList() {
        val view = openThread()
        // Leading and trailing spaces must be trimmed: the stub and the list get "Hello team", the
        // input is cleared and the count goes from 5 to 6.
        view.root.findViewById<EditText>(R.id.input).setText("  Hello team ")
        view.root.findViewById<android.view.View>(R.id.send).performClick()
        waitFor { "Hello team" in view.texts() }
        assertEquals("Hello team", thread.last().asJsonObject["text"].asString)
        assertEquals("", view.root.findViewById<EditText>(R.id.input).text.toString())
        assertEquals("6 messages", view.title)
    }

    @Test
    fun blankMessageCannotBeSent() {
        val view = openThread()
        view.root.findViewById<EditText>(R.id.input).setText("   ")
        // Whitespace alone disables the send button, and the stub thread stays at five messages.
        assertFalse(view.root.findViewById<android.view.View>(R.id.send).isEnabled)
        assertEquals(5, thread.size())
    }

    @Test
    fun storedPushRaisesTheCountNotifiesAndIsReadOnOpening() {
        // Storing message 41 raises the new count from 0 to 1.
        app.assembly.getInstance(MessagesProvider::class.java).addObject(MessageBean(41, "Meeting at 10", 1700100000))
        assertEquals(1, module.newMaterialCounterProvider.newMaterialsCount)
        // Showing the push must post one notification whose title is the sender argument.
        app.assembly.getInstance(NotificationAdminChannel::class.java)
            .showNotificationAdminChannel(-19943112, "elberex://messages", 41, "Administrator", "Meeting at 10", null)
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications
        assertEquals("Administrator", shadowOf(notifications.single()).contentTitle)

        openThread()
        // Opening the thread marks the message read and leaves a pending statistic.
        assertEquals(0, module.newMaterialCounterProvider.newMaterialsCount)
        val sync = app.assembly.getInstance(BlockingMessageSynchronizationService::class.java)
        assertTrue(sync.hasStatistic())
        // Sending the statistic posts id 41 to the stub and clears the pending flag.
        runBlocking { sync.sendData() }
        assertEquals(41, stub.data.getAsJsonArray("messages_read").single().asInt)
        assertFalse(sync.hasStatistic())
    }
}
