/*
 * Robolectric tests of the authorization screens against the stub server. Before each test the
 * stub starts and the configuration is refreshed. Then a fresh auth module gets its main screen as
 * root, becomes the app's root module, and ContainerActivity is launched. root always reads the
 * current screen's root. Helpers lay out its list so rows exist, type into the row's edit field,
 * and press send. waitFor, a local variant of the shared helper, sleeps in real time, drains the
 * main looper, and asserts within 10 seconds. The tests cover phone registration, APK download,
 * the unknown-sources path, token clearing, OAuth page errors and support contacts.
 */
package com.elberex.authorization

import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.auth2_screen.OAuth2Presenter
import com.elberex.authorization.screens.auth_support_screen.AuthSupportScreen
import com.elberex.authorization.screens.main.AuthMainAndroidScreen
import com.elberex.authorization.screens.update.UpdateScreen
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.screens.verification.code.CodeScreen
import com.elberex.authorization.screens.verification.email.EmailScreen
import com.elberex.authorization.screens.verification.phone.PhoneScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.data.api.dto.training.UploadUrlDto
import com.elberex.core.screens.wrapper_screen.EmptyWrapperListener
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.ConfigurationBean
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.modules.auth.ElberexAuthModule
import com.elberex.modules.auth.ElberexAuthRouter
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper

@RunWith(RobolectricTestRunner::class)
class AuthScreensTest {

    private lateinit var stub: StubServer

    private lateinit var router: ElberexAuthRouter

    private val app get() = BaseApp.getApplication()

    @Before
    fun start() {
        stub = StubServer.start()
        app.assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(null)
        // A new module per test, so routers and screens do not carry over between tests.
        val module = ElberexAuthModule(app.assembly, app.appEventBus, false)
        router = module.router
        router.newRoot(AuthMainAndroidScreen::class.java, null)
        app.moduleRouter.newRoot(module)
        Robolectric.buildActivity(ContainerActivity::class.java).setup()
    }

    @After
    fun stop() = stub.stop()

    /**
     * A getter, re-read on every use, so after navigation it gives the new screen's root.
     */
    private val root: View get() = router.currentScreen!!.view.root

    private val list get() = root.findViewById<RecyclerView>(com.elberex.screens.android.R.id.list)

    /**
     * The list creates its rows only on layout, so it is laid out before rows are searched.
     */
    private fun layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    private fun type(text: String) {
        layOut()
        // findViewById returns the first edit field inside the list.
        list.findViewById<TextView>(R.id.edit).setText(text)
    }

    /**
     * The adapter item at index 1 is the row the tests type into, and its components show whether
     * the input was refused.
     */
    private fun inputRow() = (list.adapter as VerificationAdapter).getItem(1)

    private fun send() = root.findViewById<View>(R.id.send_btn).performClick()

    /** Real time for the server's answers, then the app's main thread. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            // It sleeps before draining, so replies arriving from the stub's threads get posted to
            // the looper first.
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(done())
    }

    @Test
    fun registrationRefusesBadPhonesAndGoesOnWithTheRightCode() {
        // Offline while the phone step opens, online again by the time the number is sent.
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The current network is kept so it can be restored right after the phone screen opens.
        val network = connectivity.activeNetworkInfo
        // With no active network, the device reads as offline.
        shadowOf(connectivity).setActiveNetworkInfo(null)
        router.startRegistrationScreen()
        shadowOf(connectivity).setActiveNetworkInfo(network)
        assertTrue(router.currentScreen is PhoneScreen)
        val sendButton = root.findViewById<View>(R.id.send_btn)
        // Send stays disabled until the typed phone matches the screen's pattern, and letters do
        // not match.
        assertFalse(sendButton.isEnabled)
        type("12ab")
        assertFalse(sendButton.isEnabled)

        // The screen's pattern lets seven digits through; the server refuses them.
        type("1234567")
        assertTrue(sendButton.isEnabled)
        send()
        // Waits until the server's refusal marks the input row with IsErrorComponent.
        waitFor { IsErrorComponent in inputRow() }
        assertTrue(router.currentScreen is PhoneScreen)
        // The refused phone stays typed, marked as wrong.
        layOut()
        assertEquals("1234567", inputRow()[UserInputComponent::class.java]?.input)
        assertTrue(sendButton.isEnabled)

        // A send that fails on the way hides its progress again.
        val message = { root.rootView.findViewById<TextView>(com.google.android.material.R.id.snackbar_text)?.text }
        // A snapshot of the current snackbar text, so the wait below detects the new message.
        val refused = message()
        // With the stub stopped, the next send fails on the way.
        stub.stop()
        type("+7 912 345-67-89")
        send()
        waitFor { message() != refused }
        assertEquals(View.GONE, root.findViewById<View>(com.elberex.screens.android.R.id.progress).visibility)
        // The field is reassigned, so the @After method stops the new server.
        stub = StubServer.start()
        send()
        waitFor { router.currentScreen is CodeScreen }
        // The code's expiry is kept under the phone's key.
        assertNotNull(app.assembly.getInstance(KeyValueStore::class.java).getString("restore_expire_time_phone"))
        // The code the stub sent with one extra digit appended is wrong, so the row is marked
        // again.
        type(sentCode("+79123456789") + "9")
        send()
        waitFor { IsErrorComponent in inputRow() }
        assertTrue(router.currentScreen is CodeScreen)

        // sentCode looks up the typed "+7 912 345-67-89" under "+79123456789", the same number
        // without spaces and dashes.
        type(sentCode("+79123456789"))
        send()
        waitFor { router.currentScreen is EmailScreen }
        // The email step shows progress 2 in the registration progress bar.
        assertEquals(2, root.findViewById<ProgressBar>(R.id.progress_bar).progress)
    }

    /**
     * Reads, from the stub's data, the code it recorded for that phone.
     */
    private fun sentCode(value: String) = stub.data.getAsJsonObject("sent_codes").getAsJsonObject(value)["code"].asString

    @Test
    fun updateScreenDownloadsTheServedApkAndHandsItToTheInstaller() {
        // Installs from this app are allowed, so the download goes on to the installer.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val update = UpdateApkBean(UploadUrlDto("9.9.0", "http://127.0.0.1:${StubServer.PORT}/files/elberex.apk", 4095, null, null))
        router.startUpdateScreen(update)
        assertTrue(router.currentScreen is UpdateScreen)

        root.findViewById<View>(R.id.update_button).performClick()
        // Not on Wi-Fi: the download waits for the user's yes.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val progress = root.findViewById<ProgressBar>(R.id.update_progress)
        // Waits until the download reports 100 percent.
        waitFor { progress.progress == 100 }

        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        // The file is found under filesDir/downloads by the last path segment of the install
        // intent's data.
        val apk = File(app.filesDir, "downloads/" + install.data!!.lastPathSegment)
        // Three characters repeated 1365 times make 4095, the same number given to UploadUrlDto.
        assertEquals("APK".repeat(1365), apk.readText())
    }

    @Test
    fun updateScreenOffersDownloadAgainAfterTheUnknownSourcesSettings() {
        // Installs are not allowed, so a confirmed download sends the user to the unknown-sources
        // settings instead.
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        router.startUpdateScreen(UpdateApkBean(UploadUrlDto("9.9.0", "http://127.0.0.1:${StubServer.PORT}/files/elberex.apk", 4095, null, null)))
        root.findViewById<View>(R.id.update_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        // The update button stays visible, so the user can start again after returning from
        // settings.
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.update_button).visibility)
    }

    @Test
    fun entryScreenWithoutSupportClearsTheTokensAndAnOAuthPageKeepsItsContentOnAFailedImage() {
        val store = app.assembly.getInstance(KeyValueStore::class.java)
        // A stale token is seeded so the test can see it cleared.
        store.setString("access-token", "old")
        app.assembly.getInstance(ConfigurationManager::class.java).setConfiguration(ConfigurationBean(null, null, null, null, 0, null, 0L, null, null, null))
        router.newRoot(AuthMainAndroidScreen::class.java, null)
        // Opening the entry screen under this configuration leaves the token empty.
        assertEquals("", store.getString("access-token"))

        router.startOAuth2Screen(OAuth2Arguments("http://127.0.0.1:${StubServer.PORT}/oauth", "elberex://auth", "oauth2", "Sign-in", 1) {})
        var emptied = false
        (router.currentScreen!!.presenter as OAuth2Presenter).listener = EmptyWrapperListener { emptied = true }
        val web = root.findViewById<WebView>(R.id.web_layout)
        // Feeds the page's WebViewClient a not-found error for an image request, marked as main
        // frame or not as asked.
        fun fail(mainFrame: Boolean) = shadowOf(web).webViewClient.onReceivedError(web, object : WebResourceRequest {
            override fun getUrl() = Uri.parse("http://127.0.0.1:${StubServer.PORT}/oauth/logo.png")
            override fun isForMainFrame() = mainFrame
            override fun isRedirect() = false
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }, object : WebResourceError() {
            override fun getErrorCode() = WebViewClient.ERROR_FILE_NOT_FOUND
            override fun getDescription() = "Not found"
        })
        fail(mainFrame = false)
        // A failed image inside the page leaves the content in place.
        assertFalse(emptied)
        fail(mainFrame = true)
        // A main-frame failure empties the page.
        assertTrue(emptied)
    }

    @Test
    fun supportScreenListsTheServedContacts() {
        router.startSupportContactsScreen()
        assertTrue(router.currentScreen is AuthSupportScreen)
        // The contact rows show the contacts that the stub serves.
        assertEquals("E-mail: support@elberex.example", root.findViewById<TextView>(R.id.support_mail).text.toString())
        assertEquals("Telegram: @elberex_support", root.findViewById<TextView>(R.id.support_telegram).text.toString())
        // The FAQ row is hidden.
        assertEquals(View.GONE, root.findViewById<View>(R.id.support_faq).visibility)

        root.findViewById<View>(R.id.support_phone).performClick()
        // Tapping the phone row starts a dial intent with the served number.
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+70000000000", dial.dataString)
    }
}
