/*
 * Follows the activity the user sees and sets the company logo on its support action bar when
 * asked. Activity lifecycle callbacks, registered on the application once at construction and
 * never unregistered, update the followed activity on each create and resume.
 */
package com.elberex.core.view

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.elberex.core.R
import java.lang.ref.WeakReference
import javax.inject.Inject
import javax.inject.Singleton

/**
 * Shows the company's logo in the action bar of the activity on screen, which it follows through
 * the application's activity callbacks.
 */
@Singleton
class LogoController @Inject constructor(context: Context) {

    /**
     * Weak so that a finished activity can still be collected. It starts empty, so showCompanyLogo
     * does nothing until an activity has been seen.
     */
    private var activity = WeakReference<AppCompatActivity>(null)

    init {
        (context.applicationContext as Application).registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = follow(activity)
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) = follow(activity)
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
    }

    private fun follow(activity: Activity) {
        // Activities that are not an AppCompatActivity are ignored, and the previously followed
        // one is kept.
        if (activity is AppCompatActivity) this.activity = WeakReference(activity)
    }

    fun showCompanyLogo() {
        // When the activity is gone or has no support action bar, nothing happens.
        activity.get()?.supportActionBar?.run {
            setLogo(R.drawable.ic_company_logo)
            setDisplayUseLogoEnabled(true)
            setDisplayShowHomeEnabled(true)
        }
    }
}
