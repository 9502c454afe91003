/*
 * The splash layout: the presenter toggles its progress view and reports a partial load with a
 * long toast.
 */
package com.elberex.authorization.screens.splash

import android.view.View
import android.widget.Toast
import com.elberex.authorization.R
import com.elberex.screens.android.screen.base.AndroidView

/**
 * The logo with a circle progress under it.
 */
class SplashAndroidView : AndroidView<SplashPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_splash

    fun showCircleProgress() {
        root.findViewById<View>(R.id.progress).visibility = View.VISIBLE
    }

    fun hideCircleProgress() {
        // GONE, not INVISIBLE, so the hidden progress takes no room.
        root.findViewById<View>(R.id.progress).visibility = View.GONE
    }

    fun messageSomeDataNotLoaded() {
        Toast.makeText(context, R.string.auth_some_data_not_loaded_text, Toast.LENGTH_LONG).show()
    }
}
