/*
 * Tests screen plumbing under Robolectric. The launcher must finish itself, start
 * ContainerActivity and leave the auth module's splash as the current screen, whose root view the
 * container shows. A minimal router, module, presenter, view and screen built on the base classes
 * check two things: forward and back swap the container's content, and the presenter hooks run in
 * order, logged in the shared companion list calls.
 */
package com.elberex.screens

import android.widget.FrameLayout
import com.elberex.authorization.screens.splash.SplashScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.module.ElberexModule
import com.elberex.core.screens.BaseRouter
import com.elberex.modules.ModuleArguments
import com.elberex.modules.auth.ElberexAuthModule
import com.elberex.router.Router
import com.elberex.screens.android.R
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.screens.android.app.activity.LauncherActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ScreensTest {

    @Test
    fun launcherStartsTheSplashInTheContainer() {
        // setup drives the launcher through creation, and it must already be finishing by the time
        // setup returns.
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        assertTrue(launcher.isFinishing)
        // Robolectric records the started intent rather than launching it; the same intent is used
        // to build the container below.
        val next = shadowOf(launcher).nextStartedActivity
        assertEquals(ContainerActivity::class.java.name, next.component!!.className)
        val module = BaseApp.getApplication().moduleRouter.current as ElberexAuthModule
        assertTrue(module.router.currentScreen is SplashScreen)
        val container = Robolectric.buildActivity(ContainerActivity::class.java, next).setup().get()
        val content = container.findViewById<FrameLayout>(R.id.content)
        // The container's content frame must hold the current screen's root view as its first
        // child.
        assertSame(module.router.currentScreen!!.view.root, content.getChildAt(0))
    }

    class TestRouter : BaseRouter(Router())

    class TestModule(router: TestRouter) : ElberexModule<TestRouter, ModuleArguments>(router, BaseApp.getApplication().assembly, BaseApp.getApplication().appEventBus) {
        override fun getId() = 1
    }

    class TestPresenter : Presenter<TestRouter, TestView, Interactor, ScreenArguments>() {
        /**
         * Each hook logs under the name taken from the screen's Named arguments; the cast fails
         * for any other argument type.
         */
        override fun viewCreated() { calls += "$name.viewCreated" }
        override fun showed() { calls += "$name.showed" }
        override fun hided() { calls += "$name.hided" }
        val name get() = (arguments as Named).name
    }

    class TestView : AndroidView<TestPresenter>() {
        /**
         * Inflates the splash layout from the authorization module's resources.
         */
        override fun getLayoutId() = com.elberex.authorization.R.layout.screen_splash
    }

    class Named(val name: String) : ScreenArguments

    class TestScreen : Screen<TestRouter, TestPresenter, TestView, Interactor, Named>(TestPresenter(), TestView(), Interactor())

    @Test
    fun forwardThenBackShowsTheRightScreenInLifecycleOrder() {
        val router = TestRouter()
        /**
         * The first screen is pushed before the module becomes root, so the container shows it as
         * soon as the activity is built.
         */
        router.forward(TestScreen::class.java, Named("first"))
        BaseApp.getApplication().moduleRouter.newRoot(TestModule(router))
        val activity = Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
        val content = activity.findViewById<FrameLayout>(R.id.content)
        val first = router.currentScreen!!
        router.forward(TestScreen::class.java, Named("second"))
        assertSame(router.currentScreen!!.view.root, content.getChildAt(0))
        /**
         * Back through the activity pops the second screen: second is hidden and first is shown
         * again without another viewCreated.
         */
        activity.onBackPressed()
        assertSame(first, router.currentScreen)
        assertSame(first.view.root, content.getChildAt(0))
        assertEquals(listOf("first.viewCreated", "first.showed", "first.hided", "second.viewCreated", "second.showed",
            "second.hided", "first.showed"), calls)
        /**
         * With only the first screen left, back finishes the activity.
         */
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    companion object {
        /**
         * Held in the companion because TestPresenter is a nested class with no reference to the
         * test instance. The list is never cleared, so the expected order holds only while this is
         * the only test that logs to it.
         */
        val calls = mutableListOf<String>()
    }
}
