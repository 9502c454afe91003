/*
 * Drives the app's start-up chain in Robolectric against a stub server that each test starts fresh
 * and stops afterwards. LauncherActivity forwards an intent to ContainerActivity, which shows the
 * splash, the auth entry screen, the login form and, after login, a main module. launch and start
 * build that pair of activities and keep the container's controller in container, which later
 * steps use for new intents, configuration changes, saving state and teardown. Server answers
 * arrive on other threads, so checks that depend on them go through waitFor. currentScreen and the
 * login helper read the screen router of whatever module the module router currently holds.
 */
package com.elberex.authorization

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import com.elberex.authorization.screens.login_screen.LoginAndroidScreen
import com.elberex.authorization.screens.login_screen.LoginWrapperScreen
import com.elberex.authorization.screens.main.AuthMainAndroidScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModule
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.app.activity.LauncherActivity
import com.elberex.stubs.StubServer
import com.elberex.tasks.screens.tabs.TasksTabsScreen
import com.elberex.tasks.screens.tasks.TasksScreen
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class StartChainTest {

    private lateinit var stub: StubServer

    @Before
    fun startStub() {
        stub = StubServer.start()
    }

    @After
    fun stopStub() = stub.stop()

    /**
     * Requires the current module to be an ElberexModule; any other module makes the cast throw,
     * and inside waitFor that fails the test at once instead of retrying.
     */
    private val currentScreen: Screen<*, *, *, *, *>?
        get() = (BaseApp.getApplication().moduleRouter.current as ElberexModule<*, *>).router.currentScreen

    /** Runs the app's clock and gives the server's answers real time, until the condition holds. */
    private fun waitFor(condition: () -> Boolean) {
        // Each of the 60 rounds advances the main looper by 500 ms of app clock, checks, then
        // sleeps 100 ms of real time, so the wait gives up after about 30 s of app clock and 6 s
        // of sleeping; even a condition already true costs one looper advance, since it is checked
        // only after idling.
        repeat(60) {
            ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS)
            if (condition()) return
            Thread.sleep(100)
        }
        throw AssertionError("condition not reached")
    }

    /**
     * Set by start or directly by the saved-state test; being lateinit, any use before either
     * throws.
     */
    private lateinit var container: ActivityController<ContainerActivity>

    /**
     * setup takes the LauncherActivity through create, start and resume; nextStartedActivity is
     * the intent it then asked to start, or null if it started none, and that intent is what a
     * ContainerActivity is built with or later receives.
     */
    private fun launch(intent: Intent?) = shadowOf(Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()).nextStartedActivity

    private fun start(intent: Intent? = null): Activity {
        // Building the container from the launcher's intent is what carries a launch link through
        // to the app.
        container = Robolectric.buildActivity(ContainerActivity::class.java, launch(intent)).setup()
        return container.get()
    }

    /**
     * Goes straight to LoginAndroidScreen through the current module's router instead of tapping
     * the entry screen, fills the form and taps log_in. The form's views must be in the given
     * activity, and a failed login ends in waitFor's AssertionError, since only leaving AuthModule
     * counts as done.
     */
    private fun logInThroughTheForm(activity: Activity) {
        (BaseApp.getApplication().moduleRouter.current as ElberexModule<*, *>).router.forward(LoginAndroidScreen::class.java, null)
        activity.findViewById<EditText>(com.elberex.authorization.R.id.login).setText("demo")
        activity.findViewById<EditText>(com.elberex.authorization.R.id.password).setText("demo123")
        activity.findViewById<View>(com.elberex.authorization.R.id.log_in).performClick()
        waitFor { BaseApp.getApplication().moduleRouter.current !is AuthModule<*> }
    }

    @Test
    fun theManifestDeclaresTheActivitiesTheAppStarts() {
        // checkActivities(true) makes Robolectric fail any start of an activity the manifest does
        // not declare, so start passing proves both activities are declared.
        shadowOf(BaseApp.getApplication()).checkActivities(true)
        start()
    }

    @Test
    fun freshStartReachesTheAuthEntryThenTheLoginForm() {
        val activity = start()
        waitFor { currentScreen is AuthMainAndroidScreen }
        // The check right after the click has no wait, so the switch to the wrapper screen must
        // happen synchronously inside the click.
        activity.findViewById<View>(com.elberex.authorization.R.id.log_in).performClick()
        assertTrue(currentScreen is LoginWrapperScreen)
    }

    @Test
    fun wrongPasswordKeepsTheLoginFormWithTheServersError() {
        val activity = start()
        waitFor { currentScreen is AuthMainAndroidScreen }
        BaseApp.getApplication().let { (it.moduleRouter.current as ElberexModule<*, *>).router }
            .forward(LoginAndroidScreen::class.java, null)
        activity.findViewById<EditText>(com.elberex.authorization.R.id.login).setText("demo")
        activity.findViewById<EditText>(com.elberex.authorization.R.id.password).setText("wrong")
        activity.findViewById<View>(com.elberex.authorization.R.id.log_in).performClick()
        // Looked up once before the wait; the same view is polled until the server's rejection
        // makes it visible.
        val error = activity.findViewById<TextView>(com.elberex.authorization.R.id.login_error)
        waitFor { error.visibility == View.VISIBLE }
        assertEquals("Wrong login or password", error.text.toString())
        assertTrue(currentScreen is LoginAndroidScreen)
    }

    @Test
    fun goodLoginReachesTheMainModuleWithTheDrawerAndLogoutReturnsToTheAuthScreens() {
        val activity = start()
        waitFor { currentScreen is AuthMainAndroidScreen }
        logInThroughTheForm(activity)
        val drawer = activity.findViewById<androidx.recyclerview.widget.RecyclerView>(com.elberex.R.id.drawer_list)
        val rows = BaseApp.getApplication().drawerModules
        // One drawer row per drawerModules entry, with ExitModule last.
        assertEquals(rows.size, drawer.adapter!!.itemCount)
        assertTrue(rows.last() is com.elberex.modules.ExitModule)
        // The next line checks without waiting, so the return to the entry screen must happen
        // synchronously inside fireEvent.
        BaseApp.getApplication().appEventBus.fireEvent(com.elberex.core.events.CoreEvents.Logout())
        assertTrue(currentScreen is AuthMainAndroidScreen)
    }

    @Test
    fun aLaunchLinkOpensItsModuleAfterLogin() {
        // The VIEW intent with a tasks link passes through the launcher and the whole auth chain
        // before login.
        val activity = start(Intent(Intent.ACTION_VIEW, Uri.parse("https://demo.elberex.example/app/tasks")))
        waitFor { currentScreen is AuthMainAndroidScreen }
        logInThroughTheForm(activity)
        // After login the module router must hold the module with this id; the wait below then
        // needs the tasks tab's left list to show 3 rows.
        assertEquals(25052020, (BaseApp.getApplication().moduleRouter.current as ElberexModule<*, *>).id)
        waitFor { ((currentScreen as? TasksTabsScreen)?.left as? TasksScreen)?.view?.adapter?.itemCount == 3 }
    }

    @Test
    fun aLinkWhileTheAppRunsOpensItsModuleInTheRunningContainerWithoutAnotherSplash() {
        val activity = start()
        waitFor { currentScreen is AuthMainAndroidScreen }
        logInThroughTheForm(activity)
        // A second launcher run while the container is alive; its forwarded intent goes to the
        // existing container through newIntent instead of a new ContainerActivity.
        val link = launch(Intent(Intent.ACTION_VIEW, Uri.parse("https://demo.elberex.example/app/tasks")))
        // Checked before delivery, so the link cannot have been handled by a fresh login.
        assertFalse(BaseApp.getApplication().moduleRouter.current is AuthModule<*>)
        container.newIntent(link)
        assertEquals(25052020, (BaseApp.getApplication().moduleRouter.current as ElberexModule<*, *>).id)
    }

    @Test
    fun afterBackOutOfTheAppTheIconStartsItAnewAndTheEntryScreenOffersLogIn() {
        start()
        waitFor { currentScreen is AuthMainAndroidScreen }
        // Back on the entry screen must finish the container; the rest of its lifecycle is driven
        // by hand so the next start begins from a destroyed container.
        container.get().onBackPressed()
        assertTrue(container.get().isFinishing)
        container.pause().stop().destroy()
        val activity = start()
        // isShown needs the button and all its ancestors visible, so a button still hidden behind
        // the splash does not count.
        waitFor { currentScreen is AuthMainAndroidScreen && activity.findViewById<View>(com.elberex.authorization.R.id.log_in)?.isShown == true }
    }

    @Test
    fun aNightModeChangeKeepsTheProgramsListAndLogOutAfterItOffersLogIn() {
        logInThroughTheForm(start().also { waitFor { currentScreen is AuthMainAndroidScreen } })
        val programs = BaseApp.getApplication().modules.filterIsInstance<com.elberex.learningprograms.LearningProgramsModule>().single()
        BaseApp.getApplication().moduleRouter.newRoot(programs)
        // Looked up anew on each call, because after the configuration change container.get() may
        // return a recreated activity with new views.
        val list = { container.get().findViewById<androidx.recyclerview.widget.RecyclerView>(com.elberex.learning_programs.R.id.list) }
        // childCount > 0 means rows were laid out, not only that the adapter holds 3 items.
        waitFor { list()?.adapter?.itemCount == 3 && list()!!.childCount > 0 }
        RuntimeEnvironment.setQualifiers("+night")
        container.configurationChange()
        waitFor { list()?.adapter?.itemCount == 3 && list()!!.childCount > 0 }
        BaseApp.getApplication().appEventBus.fireEvent(com.elberex.core.events.CoreEvents.Logout())
        waitFor { currentScreen is AuthMainAndroidScreen && container.get().findViewById<View>(com.elberex.authorization.R.id.log_in)?.isShown == true }
    }

    @Test
    fun aContainerMadeAnewFromSavedStateStartsTheAppAnewWithTheSplash() {
        // A non-null Bundle passed to setup makes the container start as if restored from saved
        // state.
        container = Robolectric.buildActivity(ContainerActivity::class.java).setup(android.os.Bundle())
        assertTrue(currentScreen is com.elberex.authorization.screens.splash.SplashScreen)
        waitFor { currentScreen is AuthMainAndroidScreen && container.get().findViewById<View>(com.elberex.authorization.R.id.log_in)?.isShown == true }
        logInThroughTheForm(container.get())
        val programs = BaseApp.getApplication().modules.filterIsInstance<com.elberex.learningprograms.LearningProgramsModule>().single()
        BaseApp.getApplication().moduleRouter.newRoot(programs)
        waitFor { rowsIn(container.get().findViewById(com.elberex.learning_programs.R.id.list)) }
        val saved = android.os.Bundle()
        // Saves the real container's state into saved before destroying it; the next line builds a
        // new container from that bundle.
        container.pause().stop().saveInstanceState(saved).destroy()
        container = Robolectric.buildActivity(ContainerActivity::class.java).setup(saved)
        assertTrue(currentScreen is com.elberex.authorization.screens.splash.SplashScreen)
        val rows = { container.get().findViewById<ViewGroup>(com.elberex.R.id.content).let { content ->
            (0 until content.childCount).any { rowsIn(content.getChildAt(it)) } } }
        // No login is done this time, so the chain must get past AuthModule on its own and show
        // list rows inside the content view.
        waitFor { BaseApp.getApplication().moduleRouter.current !is AuthModule<*> && rows() }
    }

    /**
     * True only for a shown RecyclerView with at least one child, or a shown ViewGroup holding
     * such a list below it; the RecyclerView branch must come first because a RecyclerView is also
     * a ViewGroup and would otherwise be searched through its row views. Other views give false.
     */
    private fun rowsIn(view: View): Boolean = view.isShown && when (view) {
        is androidx.recyclerview.widget.RecyclerView -> view.childCount > 0
        is ViewGroup -> (0 until view.childCount).any { rowsIn(view.getChildAt(it)) }
        else -> false
    }
}
