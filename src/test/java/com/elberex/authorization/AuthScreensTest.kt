package com.elberex.authorization

import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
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
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.auth.ElberexAuthModule
import com.elberex.modules.auth.ElberexAuthRouter
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import java.io.File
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
        val module = ElberexAuthModule(app.assembly, app.appEventBus, false)
        router = module.router
        router.newRoot(AuthMainAndroidScreen::class.java, null)
        app.moduleRouter.newRoot(module)
        Robolectric.buildActivity(ContainerActivity::class.java).setup()
    }

    @After
    fun stop() = stub.stop()

    private val root: View get() = router.currentScreen!!.view.root

    private val list get() = root.findViewById<RecyclerView>(com.elberex.screens.android.R.id.list)

    private fun layOut() {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 480, 800)
    }

    private fun type(text: String) {
        layOut()
        list.findViewById<TextView>(R.id.edit).setText(text)
    }

    private fun inputRow() = (list.adapter as VerificationAdapter).getItem(1)

    private fun send() = root.findViewById<View>(R.id.send_btn).performClick()

    /** Real time for the server's answers, then the app's main thread. */
    private fun waitFor(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 10_000
        while (!done() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20)
            ShadowLooper.idleMainLooper()
        }
        assertTrue(done())
    }

    @Test
    fun registrationRefusesBadPhonesAndGoesOnWithTheRightCode() {
        router.startRegistrationScreen()
        assertTrue(router.currentScreen is PhoneScreen)
        val sendButton = root.findViewById<View>(R.id.send_btn)
        assertFalse(sendButton.isEnabled)
        type("12ab")
        assertFalse(sendButton.isEnabled)

        // The screen's pattern lets seven digits through; the server refuses them.
        type("1234567")
        assertTrue(sendButton.isEnabled)
        send()
        waitFor { IsErrorComponent in inputRow() }
        assertTrue(router.currentScreen is PhoneScreen)
        // The refused phone stays typed, marked as wrong.
        layOut()
        assertEquals("1234567", inputRow()[UserInputComponent::class.java]?.input)
        assertTrue(sendButton.isEnabled)

        type("+7 912 345-67-89")
        send()
        waitFor { router.currentScreen is CodeScreen }
        type(sentCode("+79123456789") + "9")
        send()
        waitFor { IsErrorComponent in inputRow() }
        assertTrue(router.currentScreen is CodeScreen)

        type(sentCode("+79123456789"))
        send()
        waitFor { router.currentScreen is EmailScreen }
        assertEquals(2, root.findViewById<ProgressBar>(R.id.progress_bar).progress)
    }

    private fun sentCode(value: String) = stub.data.getAsJsonObject("sent_codes").getAsJsonObject(value)["code"].asString

    @Test
    fun updateScreenDownloadsTheServedApkAndHandsItToTheInstaller() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(true)
        val update = UpdateApkBean(UploadUrlDto("9.9.0", "http://127.0.0.1:${StubServer.PORT}/files/elberex.apk", 4095, null, null))
        router.startUpdateScreen(update)
        assertTrue(router.currentScreen is UpdateScreen)

        root.findViewById<View>(R.id.update_button).performClick()
        // Not on Wi-Fi: the download waits for the user's yes.
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        val progress = root.findViewById<ProgressBar>(R.id.update_progress)
        waitFor { progress.progress == 100 }

        val install = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, install.action)
        assertEquals("application/vnd.android.package-archive", install.type)
        val apk = File(app.filesDir, "downloads/" + install.data!!.lastPathSegment)
        assertEquals("APK".repeat(1365), apk.readText())
    }

    @Test
    fun updateScreenOffersDownloadAgainAfterTheUnknownSourcesSettings() {
        shadowOf(app.packageManager).setCanRequestPackageInstalls(false)
        router.startUpdateScreen(UpdateApkBean(UploadUrlDto("9.9.0", "http://127.0.0.1:${StubServer.PORT}/files/elberex.apk", 4095, null, null)))
        root.findViewById<View>(R.id.update_button).performClick()
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, shadowOf(app).nextStartedActivity.action)
        assertEquals(View.VISIBLE, root.findViewById<View>(R.id.update_button).visibility)
    }

    @Test
    fun supportScreenListsTheServedContacts() {
        router.startSupportContactsScreen()
        assertTrue(router.currentScreen is AuthSupportScreen)
        assertEquals("E-mail: support@elberex.example", root.findViewById<TextView>(R.id.support_mail).text.toString())
        assertEquals("Telegram: @elberex_support", root.findViewById<TextView>(R.id.support_telegram).text.toString())
        assertEquals(View.GONE, root.findViewById<View>(R.id.support_faq).visibility)

        root.findViewById<View>(R.id.support_phone).performClick()
        val dial = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+70000000000", dial.dataString)
    }
}
