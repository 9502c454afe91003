/*
 * Shows the OAuth sign-in page in a WebView and reports its outcome to OAuth2Presenter. bindView
 * configures the WebView and installs a client that checks each navigation against the
 * WebUrlHandler, and a URL it accepts as the redirect has its query parameters passed to
 * presenter.handleResult. HTTP and network errors go to the presenter, which empties the screen,
 * and page loads drive the progress fade. setUrlHandler has to run before openUrl, since both
 * interception and content-URI lookup read handler.
 */
package com.elberex.authorization.screens.auth2_screen

import android.annotation.SuppressLint
import android.annotation.TargetApi
import android.graphics.Bitmap
import android.os.Build
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.elberex.authorization.R
import com.elberex.authorization.services.WebUrlHandler
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexToolbar
import com.elberex.screens.android.screen.base.AndroidView

class OAuth2AndroidView : AndroidView<OAuth2Presenter>() {

    private val toolbar: ElberexToolbar? by lazy {
        root.findViewById<ElberexToolbar>(R.id.toolbar)
    }

    /**
     * Stays null until setUrlHandler is called; while null no URL counts as a redirect, and
     * openUrl loads URIs unchanged.
     */
    var handler: WebUrlHandler? = null

    override fun getLayoutId(): Int = R.layout.screen_oauth

    override fun bindView(view: View) {
        toolbar?.setNavigationOnClickListener { presenter.back() }
        // Starts the presenter's separate fetch of the page, whose outcome either sets the title
        // or empties the screen.
        presenter.checkResponse()

        val webSettings = view.findViewById<WebView>(R.id.web_layout).settings

        webSettings.javaScriptEnabled = true
        view.findViewById<WebView>(R.id.web_layout)
            .setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        view.findViewById<WebView>(R.id.web_layout).settings.domStorageEnabled =
            true

        view.findViewById<WebView>(R.id.web_layout).also { web ->
            web.webViewClient = object : WebViewClient() {
                @TargetApi(21)
                override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                    val url = request.url.toString()
                    val isRedirect = handler?.checkDomain(url) ?: false
                    if (isRedirect)
                        presenter.handleResult(handler?.getQueryParams(url) ?: HashMap())
                    else view.findViewById<WebView>(R.id.web_layout).loadUrl(request.url.toString())

                    // On a redirect match this returns false, leaving the WebView to continue with
                    // the URL itself; any other URL was just loaded through loadUrl, so true
                    // cancels the original navigation.
                    return !isRedirect
                }

                // Older overload taking the URL as a string; it applies the same redirect rule as
                // the request-based one above.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                    val isRedirect = handler?.checkDomain(url) ?: false
                    if (isRedirect)
                        presenter.handleResult(handler?.getQueryParams(url) ?: HashMap())
                    else view.findViewById<WebView>(R.id.web_layout).loadUrl(url)

                    return !isRedirect
                }

                @TargetApi(21)
                override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        // A 404 with phrase "Not Found" makes the presenter show the error and
                        // empty the screen; a missing response passes status 200 and an empty
                        // phrase, which checkErrors ignores.
                        presenter.checkErrors(
                            request?.url.toString(),
                            errorResponse?.statusCode ?: 200,
                            errorResponse?.reasonPhrase ?: "")
                    }
                    super.onReceivedHttpError(view, request, errorResponse)
                }

                @SuppressLint("MissingPermission")
                override fun onReceivedError(view: WebView?, errorCode: Int, description: String?, failingUrl: String?) {
                    // This older callback gets only a code and a description, so ERROR_HOST_LOOKUP
                    // is the one case that adds the connection notice.
                    showErrorNetwork(errorCode, description)
                    super.onReceivedError(view, errorCode, description, failingUrl)
                }

                @TargetApi(23)
                @SuppressLint("MissingPermission")
                override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                    if (Build.VERSION.SDK_INT >= 23 && request?.isForMainFrame == true) {
                        // Only API 23+ exposes code and description on WebResourceError; a failed
                        // image or script leaves the loaded page as it is.
                        showErrorNetwork(error?.errorCode, error?.description.toString())
                    }
                    super.onReceivedError(view, request, error)
                }

                override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                    super.onPageStarted(view, url, favicon)

                    // Each page start shows the progress indicator, and the matching
                    // onPageFinished hides it again.
                    fadeInProgress()
                }

                override fun onPageFinished(view: WebView?, url: String?) {
                    super.onPageFinished(view, url)

                    fadeOutProgress()
                }
            }
            web.webChromeClient = object : WebChromeClient() {}
        }

    }

    fun setUrlHandler(handler: WebUrlHandler?) {
        this.handler = handler
    }

    /**
     * Every call empties the screen through presenter.onEmpty, which also clears the title; only
     * ERROR_HOST_LOOKUP adds the connection notice.
     */
    fun showErrorNetwork(errorCode: Int?, description: String?) {
        // A failed host lookup is the usual result of having no connection.
        if (errorCode == WebViewClient.ERROR_HOST_LOOKUP) showConnectionError()
        presenter.onEmpty()
    }

    fun showConnectionError() {
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }

    /**
     * Prefers the handler's content URI for uri; when handler is null or getContentUri returns
     * null, the raw uri is loaded instead.
     */
    fun openUrl(uri: String) {
        handler?.let {
            it.getContentUri(uri)?.let { contentUri ->
                root.findViewById<WebView>(R.id.web_layout).loadUrl(contentUri)
                // Returns from openUrl itself, which works because let is inline; without it the
                // raw uri would also load and replace the content URI.
                return
            }
        }
        root.findViewById<WebView>(R.id.web_layout).loadUrl(uri)
    }
}
