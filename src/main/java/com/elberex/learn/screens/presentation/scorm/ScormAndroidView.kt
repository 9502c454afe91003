package com.elberex.learn.screens.presentation.scorm

import android.annotation.SuppressLint
import android.view.View
import android.webkit.JavascriptInterface
import android.webkit.WebView
import com.elberex.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * Shows the SCORM player page in a WebView; its "Android" bridge passes the player's progress and
 * finish to the presenter.
 */
class ScormAndroidView @Inject constructor() : AndroidView<ScormPresenter>() {

    /**
     * Set in bindView; any use before the view is bound throws.
     */
    lateinit var webView: WebView

    override fun getLayoutId() = R.layout.screen_learn_presentation

    @SuppressLint("SetJavaScriptEnabled", "JavascriptInterface")
    override fun bindView(view: View) {
        webView = view.findViewById(R.id.web_view)
        // Both the player page and the package's own scripts need JavaScript.
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
        // The player page and the package's pages are opened from file URLs, and the package's
        // frame reaches the player's API across them.
        @Suppress("DEPRECATION")
        webView.settings.allowFileAccessFromFileURLs = true
        // The player page calls this object as "Android", so the two names must match.
        webView.addJavascriptInterface(Bridge(), "Android")
    }

    fun openUrl(url: String) = webView.loadUrl(url)

    /** Asks the player to finish; it answers through the bridge's onFinish. */
    fun finishScorm() = webView.evaluateJavascript("finishScorm()", null)

    /** Called by the page on a thread of the WebView's own. */
    inner class Bridge {
        // Without this annotation the page cannot call the method.
        @JavascriptInterface
        fun onScormProgressChanged(message: String) {
            // post moves the call to the main thread before the presenter reaches the views.
            webView.post { presenter.onScormProgressChanged(message) }
        }

        @JavascriptInterface
        fun onFinish() {
            webView.post { presenter.onFinish() }
        }
    }
}
