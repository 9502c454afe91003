/*
 * Holds the WebView of an HTML course. bindView turns on JavaScript and file access so the
 * unzipped local page and its scripts can load; the presenter calls openUrl or
 * showUnzipErrorToast.
 */
package com.elberex.learn.screens.presentation.html

import android.annotation.SuppressLint
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import com.elberex.R
import com.elberex.screens.android.screen.base.AndroidView
import javax.inject.Inject

/**
 * Shows an HTML course's unzipped page in a WebView.
 */
class HtmlAndroidView @Inject constructor() : AndroidView<HtmlPresenter>() {

    /**
     * Set in bindView; calling openUrl before then throws.
     */
    lateinit var webView: WebView

    override fun getLayoutId() = R.layout.screen_learn_presentation

    @SuppressLint("SetJavaScriptEnabled")
    override fun bindView(view: View) {
        webView = view.findViewById(R.id.web_view)
        webView.settings.javaScriptEnabled = true
        webView.settings.allowFileAccess = true
    }

    fun openUrl(url: String) = webView.loadUrl(url)

    fun showUnzipErrorToast() = Toast.makeText(context, R.string.learn_unzip_error, Toast.LENGTH_LONG).show()
}
