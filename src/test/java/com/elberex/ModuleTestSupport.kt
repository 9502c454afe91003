package com.elberex

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.modules.Module
import com.elberex.screens.Screen
import com.elberex.screens.android.app.activity.ContainerActivity
import com.elberex.stubs.StubServer
import java.net.BindException
import kotlinx.coroutines.runBlocking
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/**
 * Starts the stub, waiting while another test run holds its port.
 */
fun startStub(): StubServer {
    // Ten minutes for another run to free the port; past that, the bind failure is rethrown.
    val deadline = System.currentTimeMillis() + 600_000
    while (true) {
        try {
            return StubServer.start()
        } catch (e: BindException) {
            if (System.currentTimeMillis() > deadline) throw e
            // Only BindException is retried, twice a second; any other start failure goes straight
            // out.
            Thread.sleep(500)
        }
    }
}

/**
 * Logs in to the stub with the seeded user and the served configuration.
 */
fun logIn() {
    val assembly = BaseApp.getApplication().assembly
    assembly.getInstance(ConfigurationManager::class.java).updateConfiguration(null)
    // runBlocking holds the test thread until the login coroutine ends.
    runBlocking { assembly.getInstance(AuthInteractor::class.java).login("demo", "demo123") }
}

/**
 * Opens the app's module of the id in the container activity and gives its current screen.
 */
fun openModule(id: Int): ContainerActivity {
    val app = BaseApp.getApplication()
    // The root is set before the activity is built, so its setup shows this module; first throws
    // when no module has the id.
    app.moduleRouter.newRoot(app.modules.first { it.id == id })
    return Robolectric.buildActivity(ContainerActivity::class.java).setup().get()
}

/**
 * Throws when no module has the id or its router has no screen yet.
 */
fun currentScreen(id: Int): Screen<*, *, *, *, *> = BaseApp.getApplication().modules.first { it.id == id }.router.currentScreen!!

/**
 * The drawer row's count of the module's new items.
 */
fun drawerCounter(activity: Activity, module: Module): TextView =
    activity.findViewById<RecyclerView>(R.id.drawer_list).findViewHolderForAdapterPosition(BaseApp.getApplication().drawerModules.indexOf(module))!!
        .itemView.findViewById(R.id.item_counter)

/**
 * Runs the main looper until the condition holds (network answers come on other threads).
 */
fun waitFor(condition: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!condition() && System.currentTimeMillis() < deadline) {
        ShadowLooper.idleMainLooper()
        Thread.sleep(20)
    }
    // One more idle, so work queued during the last sleep runs before the final check.
    ShadowLooper.idleMainLooper()
    check(condition()) { "timed out" }
}
