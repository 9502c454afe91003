/*
 * Shows the HTML page of an interactive catalogue in a WebView and saves screenshots of it. The
 * presenter finds the catalogue by id, loads the page for this kind of device, reports the opening
 * to analytics and marks the catalogue viewed in the background. The menu saves the current
 * WebView as a PNG in the interactor's screenshots directory or opens the list of screenshots.
 */
package com.elberex.info.screens.interactive

import android.graphics.Bitmap
import android.view.MenuItem
import android.view.View
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.view.drawToBitmap
import com.elberex.core.di.lazyInject
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.info.screens.InfoInteractor
import com.elberex.info.services.InfoAnalyticService
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

class InteractiveCatalogArguments(val id: Int) : ScreenArguments

/**
 * An interactive catalogue: its HTML page (the tablet or the phone one), from the device when it
 * was downloaded. What it shows can be kept as a screenshot.
 */
class InteractiveCatalogAndroidScreen @Inject constructor(
    presenter: InteractiveCatalogPresenter,
    view: InteractiveCatalogAndroidView,
    interactor: InfoInteractor
) : Screen<InfoRouter, InteractiveCatalogPresenter, InteractiveCatalogAndroidView, InfoInteractor, InteractiveCatalogArguments>(presenter, view, interactor)

class InteractiveCatalogPresenter : Presenter<InfoRouter, InteractiveCatalogAndroidView, InfoInteractor, InteractiveCatalogArguments>(),
    CoroutineScope by MainScope() {

    private val analytics: InfoAnalyticService by lazyInject()

    override fun viewCreated() {
        // A missing catalogue leaves the screen empty, with no title, no analytics and no mark.
        val category = interactor.category(arguments.id) ?: return
        setTitle(category.title)
        // When there is no page for this kind of device nothing loads, yet the opening is still
        // reported and marked.
        interactor.htmlPage(category)?.url?.let { view.openUrl(it) }
        analytics.sendInteractiveCatalogOpenEvent()
        analytics.sendHtmlStartLearnEvent(category.id, category.title)
        launch { interactor.markCategoryViewed(category.id) }
    }

    fun onMenuItem(itemId: Int): Boolean {
        when (itemId) {
            // The file name is the catalogue id and the time in ms, so id 7 gives 7_ followed by
            // the millis and .png; screenshots of one catalogue differ unless taken in the same
            // millisecond.
            R.id.info_screenshot -> view.saveScreenshot(File(interactor.screenshotsDirectory, "${arguments.id}_${System.currentTimeMillis()}.png"))
            R.id.info_screenshots -> router.startScreenshotsScreen()
            else -> return false
        }
        return true
    }
}

class InteractiveCatalogAndroidView : AndroidView<InteractiveCatalogPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_info_interactive

    override fun getMenuResourceId(): Int = R.menu.menu_info_interactive

    override fun onMenuItemSelected(menuItem: MenuItem): Boolean = presenter.onMenuItem(menuItem.itemId)

    override fun bindView(view: View) {
        view.findViewById<WebView>(R.id.web).apply {
            // Pages may run JavaScript, and the plain WebViewClient keeps the links followed
            // inside this WebView instead of handing them to a browser.
            settings.javaScriptEnabled = true
            webViewClient = WebViewClient()
        }
    }

    fun openUrl(url: String) = root.findViewById<WebView>(R.id.web).loadUrl(url)

    fun saveScreenshot(file: File) {
        // Creates the screenshots directory on the first save.
        file.parentFile?.mkdirs()
        // Draws the WebView at its current laid-out size into a PNG at quality 100; use closes the
        // stream even when compress throws.
        file.outputStream().use { root.findViewById<WebView>(R.id.web).drawToBitmap().compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
