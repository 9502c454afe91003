package com.elberex.services

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModule
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.stubs.StubServer
import com.elberex.message_chat.MessagesModule
import com.elberex.openModule
import com.elberex.tasks.TasksModule
import com.elberex.waitFor
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class PushTest {

    private lateinit var stub: StubServer

    /**
     * Read through BaseApp on every use rather than kept in a field.
     */
    private val app get() = BaseApp.getApplication()

    /**
     * Read again on every access, so it reflects notifications posted since the last check.
     */
    private val notifications
        get() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).allNotifications

    @Before
    fun startStub() {
        // Every test gets a fresh stub server, stopped in @After.
        stub = StubServer.start()
    }

    @After
    fun stopStub() = stub.stop()

    private fun logIn() = runBlocking { app.assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }

    private fun deliver(vararg data: Pair<String, String>) {
        // The service is created through Robolectric and handed the message directly, as the
        // messaging library would.
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage.Builder("app@fcm.googleapis.com").setData(mapOf(*data)).build())
        // Runs the work the service posted to the main looper, so the assertions see its effects.
        ShadowLooper.idleMainLooper()
    }

    @Test
    fun aMessagePushPostsANotificationThatOpensTheMessages() {
        logIn()
        deliver("type" to "message", "type_id" to "5", "title" to "News", "body" to "Hello")

        val intent = shadowOf(notifications.single().contentIntent).savedIntent
        // The notification's intent must be a link the app accepts. The module it opens is checked
        // by id.
        assertTrue(app.openLink(intent.dataString))
        assertEquals(43792, (app.moduleRouter.current as ElberexModule<*, *>).id)
    }

    @Test
    fun aTasksLinkPushRaisesTheTasksBadge() {
        logIn()
        // The configuration is updated before the counter is read. The deeplink push to the tasks
        // path then moves it from 0 to 3.
        app.assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(1)
        val counter = app.modules.filterIsInstance<TasksModule>().single().newMaterialCounterProvider
        assertEquals(0, counter.newMaterialsCount)
        deliver("type" to "deeplink", "type_id" to "9", "deeplink" to "https://demo.elberex.example/app/tasks")
        assertEquals(3, counter.newMaterialsCount)
    }

    @Test
    fun aMessagePushRaisesTheMessagesDrawerCount() {
        logIn()
        app.assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(1)
        val drawer = openModule(TasksModule.MODULE_ID).findViewById<RecyclerView>(com.elberex.R.id.drawer_list)
        deliver("type" to "message", "type_id" to "5", "title" to "News", "body" to "Hello")
        // RecyclerView binds rows only after measure and layout. Until then
        // findViewHolderForAdapterPosition gives null.
        drawer.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        drawer.layout(0, 0, 480, 2000)
        val row = drawer.findViewHolderForAdapterPosition(app.drawerModules.indexOfFirst { it is MessagesModule })!!.itemView
        assertEquals("1", row.findViewById<TextView>(com.elberex.R.id.item_counter).text.toString())
    }

    @Test
    fun aTokenReceivedWhileLoggedOutIsSentAtLogin() {
        Robolectric.buildService(FirebaseCloudMessagingService::class.java).create().get().onNewToken("token-1")
        logIn()
        // A token received before login is expected to be uploaded after it. waitFor polls because
        // the upload is not synchronous.
        waitFor { stub.data.getAsJsonArray("push_tokens").toString() == "[\"token-1\"]" }
    }

    @Test
    fun nothingIsShownWhileLoggedOut() {
        deliver("type" to "message", "type_id" to "5", "title" to "News", "body" to "Hello")
        // A push that arrives while nobody is logged in posts no notification.
        assertTrue(notifications.isEmpty())
    }
}
