/*
 * Runs the app headless for a set number of steps. In each step it sleeps half a second of real
 * time and then advances the main looper by one second. If the app asked to start an activity,
 * that activity is built from the same intent and becomes the current one. The current activity is
 * shown unless it is finishing. show skips a screen whose class, title and visible texts match the
 * last one printed. Otherwise it prints the texts and saves a numbered 480 by 800 PNG. The stub
 * server is stopped even if the run throws.
 */
package com.elberex

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.screens.android.app.activity.LauncherActivity
import com.elberex.stubs.StubServer
import java.io.File
import java.io.FileOutputStream
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.time.Duration

/**
 * The start command (see README): starts the stub server of stubs/, runs the app from
 * LauncherActivity the way Robolectric hosts it, follows each activity it starts, and prints and
 * photographs the screen on top.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {

    /**
     * Counts saved screenshots and numbers the files 01, 02 and so on.
     */
    private var shot = 0

    /**
     * Class, title and texts of the last printed screen, compared against each new one to skip
     * repeats.
     */
    private var shown = ""

    @Test
    fun start() {
        val server = StubServer.start()
        try {
            run()
        } finally {
            server.stop()
        }
    }

    private fun run() {
        var activity: Activity = Robolectric.buildActivity(LauncherActivity::class.java).setup().get()
        // The start.seconds system property defaults to "10", which gives ten steps; a value that
        // is not a number throws here.
        val seconds = System.getProperty("start.seconds", "10").toLong()
        repeat(seconds.toInt()) {
            // Real time for the server's answers, then a second of the app's own clock.
            Thread.sleep(500)
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
            val next = shadowOf(activity.application).nextStartedActivity
            if (next != null) {
                // The !! fails on an intent that names no component.
                val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
                // Built from the started intent, so the new activity receives its extras.
                activity = Robolectric.buildActivity(type, next).setup().get()
                ShadowLooper.idleMainLooper()
            }
            if (!activity.isFinishing) show(activity)
        }
    }

    private fun show(activity: Activity) {
        val texts = mutableListOf<String>()
        collect(activity.window.decorView, texts)
        val screen = "${activity.javaClass.name} ${activity.title} $texts"
        // An unchanged screen is neither printed nor photographed again.
        if (screen == shown) return
        shown = screen
        println("== ${activity.javaClass.simpleName}: ${activity.title}")
        texts.forEach { println("   $it") }
        val root = activity.window.decorView
        val bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)
        // Exact specs force the decor view to 480 by 800, whatever its content wants, before it
        // draws into the bitmap.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 480, 800)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        // For example, the third saved screen of a ContainerActivity becomes
        // target/screens/03-ContainerActivity.png.
        val name = "target/screens/%02d-%s.png".format(++shot, activity.javaClass.simpleName)
        FileOutputStream(name).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: $name")
    }

    private fun collect(view: View, texts: MutableList<String>) {
        // Views that are gone or invisible are skipped together with their children, and the texts
        // keep the depth-first order of the tree.
        if (view.visibility != View.VISIBLE) return
        // Blank texts are left out.
        if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), texts)
    }
}
