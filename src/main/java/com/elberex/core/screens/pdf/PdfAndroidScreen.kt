/*
 * Shows a PDF on one screen. The presenter sets the title and fades in progress, then on the main
 * scope asks the interactor for the file; the interactor, on the IO dispatcher, reuses the file
 * the naming rule points at or downloads it. The view renders every page into a bitmap as wide as
 * the screen and stacks them. On success the arguments' callback runs, on failure the error text
 * appears, and progress fades out either way.
 */
package com.elberex.core.screens.pdf

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.pdf.PdfRenderer
import android.os.ParcelFileDescriptor
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.ApiFileDownloadable
import com.elberex.core.data.api.ApiFile
import com.elberex.core.data.api.PdfSettingsBean
import com.elberex.core.screens.BaseRouter
import com.elberex.downloadable.NamingRule
import com.elberex.downloadable.download.FileDownloader
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * A document to read: its title, address and the material's viewer settings; [callback] is told
 * once the document is shown.
 */
class PdfArguments(val title: String, val url: String, val customSettings: PdfSettingsBean?, val callback: () -> Unit) : ScreenArguments

/**
 * A PDF document, page under page: the downloaded copy when there is one, else loaded now.
 */
class PdfAndroidScreen @Inject constructor(presenter: PdfPresenter, view: PdfAndroidView, interactor: PdfInteractor) :
    Screen<BaseRouter, PdfPresenter, PdfAndroidView, PdfInteractor, PdfArguments>(presenter, view, interactor)

class PdfInteractor @Inject constructor(private val namingRule: NamingRule, private val fileDownloader: FileDownloader) {

    /** The document's file: where downloads keep it, loaded there first when missing. */
    suspend fun file(url: String): File = withContext(Dispatchers.IO) {
        val downloadable = ApiFileDownloadable(ApiFile(url, -1))
        // An existing path counts only if it is a regular file; otherwise the downloader's result
        // is returned.
        File(namingRule.getFilenameFromDownloadable(downloadable)).takeIf { it.isFile } ?: fileDownloader.download(downloadable)
    }
}

/**
 * MainScope dispatches launched work on the main thread, so the view calls around the IO switch
 * run on the UI thread.
 */
class PdfPresenter : Presenter<BaseRouter, PdfAndroidView, PdfInteractor, PdfArguments>(), CoroutineScope by MainScope() {

    override fun viewCreated() {
        setTitle(arguments.title)
        view.fadeInProgress()
        launch {
            // runCatching also catches rendering errors, so a broken file shows the error text
            // rather than crashing.
            runCatching { view.showPdf(interactor.file(arguments.url)) }
                .onSuccess { arguments.callback() }
                .onFailure { it.printStackTrace(); view.showError() }
            // Runs after both success and failure.
            view.fadeOutProgress()
        }
    }
}

class PdfAndroidView : AndroidView<PdfPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_pdf

    /** Draws each page as wide as the screen. */
    fun showPdf(file: File) {
        val pages = root.findViewById<LinearLayout>(R.id.pages)
        // E.g. on a 1080 px wide screen a 612 x 792 page becomes a 1080 x 1397 bitmap, because
        // integer division drops the fraction.
        val width = context.resources.displayMetrics.widthPixels
        // use closes the renderer, which also closes the file descriptor handed to it.
        PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY)).use { renderer ->
            for (index in 0 until renderer.pageCount) {
                // The renderer allows one open page at a time, so each page is closed before the
                // next opens.
                renderer.openPage(index).use { page ->
                    val bitmap = Bitmap.createBitmap(width, width * page.height / page.width, Bitmap.Config.ARGB_8888)
                    // White fill first, since rendering leaves areas the page does not paint
                    // transparent.
                    bitmap.eraseColor(Color.WHITE)
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY)
                    // adjustViewBounds keeps each page's aspect ratio inside the vertical column.
                    pages.addView(ImageView(context).apply { setImageBitmap(bitmap); adjustViewBounds = true })
                }
            }
        }
    }

    fun showError() {
        root.findViewById<TextView>(R.id.error).visibility = View.VISIBLE
    }
}
