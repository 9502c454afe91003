/*
 * Shows one material and lets the user open it or download its document. The presenter loads the
 * material once the view exists and marks it viewed in the background. While the screen shows, the
 * presenter is registered with the download binder, so that events for this material redraw the
 * download button, and it is unregistered when hidden. Opening sends a document to the PDF screen
 * and a link to the browser, once the link has been completed with the integration token where the
 * material asks for it.
 */
package com.elberex.info.screens.details

import android.content.Intent
import android.net.Uri
import android.text.format.Formatter
import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elberex.core.di.lazyInject
import com.elberex.core.providers.StringProvider
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.info.data.downloadable.MaterialDownloadable
import com.elberex.info.data.local.InfoMaterial
import com.elberex.info.screens.InfoInteractor
import com.elberex.info.screens.materials.MaterialsArguments
import com.elberex.info.services.InfoAnalyticService
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch

/**
 * A material: its image and texts, its document to open or download, or its link. Opening it
 * marks it as seen; the download button follows the download while the screen shows.
 */
class InfoMaterialDetailsAndroidScreen @Inject constructor(
    presenter: InfoMaterialDetailsPresenter,
    view: InfoMaterialDetailsAndroidView,
    interactor: InfoInteractor
) : Screen<InfoRouter, InfoMaterialDetailsPresenter, InfoMaterialDetailsAndroidView, InfoInteractor, MaterialsArguments>(presenter, view, interactor)

/**
 * Launched work runs in MainScope, so it resumes on the main thread. The presenter hears the
 * download events of every downloadable and keeps only its own.
 */
class InfoMaterialDetailsPresenter : Presenter<InfoRouter, InfoMaterialDetailsAndroidView, InfoInteractor, MaterialsArguments>(),
    CoroutineScope by MainScope(), ProgressListener {

    private val analytics: InfoAnalyticService by lazyInject()

    private val binder: DownloadServiceBinder by lazyInject()

    /**
     * Null until viewCreated finds the material, and it stays null when the material is missing;
     * every action then returns early.
     */
    var material: InfoMaterial? = null
        private set

    override fun viewCreated() {
        // A missing material shows the missing state and stops here, leaving material null.
        val material = interactor.material(arguments.materialId) ?: return view.showMissing()
        this.material = material
        setTitle(material.title)
        view.show(material, interactor.getDownloadStatus(material))
        // Marking runs after the view is filled and does not hold it up.
        launch { interactor.markMaterialViewed(material.id) }
    }

    override fun showed() {
        // Registered on each show and removed on hide, so only a visible screen follows downloads.
        // The status is read again because it may have changed while the screen was hidden, and it
        // is drawn with progress 0.
        binder.addProgressListener(this)
        material?.let { view.showDownload(interactor.getDownloadStatus(it), 0, it.attachment?.size ?: 0L) }
    }

    override fun hided() = binder.removeProgressListener(this)

    fun onOpenClick() {
        val material = material ?: return
        val document = material.attachment?.url
        // Links, and documents without a URL, take the browser path; when the material's url is
        // null as well, the launch returns and nothing opens.
        if (material.isLink || document == null) {
            // The token is fetched on IO inside getExternalLink, and the view opens the result
            // back on the main thread.
            launch { view.openLink(interactor.getExternalLink(material.url ?: return@launch, material.useIntegrationToken)) }
            return
        }
        // Analytics report only documents opened here; the start-of-learning event is sent from
        // the router's callback.
        analytics.sendInfoMaterialOpenEvent()
        router.startPdfScreen(material.title, document, material.customSettings) {
            analytics.sendDocumentStartLearnEvent(material.id, material.title)
        }
    }

    fun onDownloadClick() {
        val material = material ?: return
        // Redraws the view at once, so the button shows the new status before any download event
        // arrives.
        interactor.downloadMaterial(material)
        view.show(material, interactor.getDownloadStatus(material))
    }

    private fun changed(downloadable: Downloadable, progress: Int = 0) {
        val material = material ?: return
        // Ignores events for other downloads: the type must equal MaterialDownloadable's class
        // name and the id must equal this material's id.
        if (downloadable.type != MaterialDownloadable::class.java.name || downloadable.id != material.id) return
        // The attachment size and the percentage give the part received that the button shows.
        view.showDownload(interactor.getDownloadStatus(material), progress, material.attachment?.size ?: 0L)
    }

    /**
     * Every listener event redraws the button; only onProgress passes a percentage, and the others
     * draw with 0.
     */
    override fun onStart(downloadable: Downloadable) = changed(downloadable)

    override fun onComplete(downloadable: Downloadable) = changed(downloadable)

    override fun onStop(downloadable: Downloadable) = changed(downloadable)

    override fun onProgress(downloadable: Downloadable, progress: Int) = changed(downloadable, progress)

    override fun onRemove(downloadable: Downloadable) = changed(downloadable)

    override fun onError(downloadable: Downloadable, e: Throwable) = changed(downloadable)
}

class InfoMaterialDetailsAndroidView : AndroidView<InfoMaterialDetailsPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_info_material_details

    override fun bindView(view: View) {
        view.findViewById<View>(R.id.open).setOnClickListener { presenter.onOpenClick() }
        view.findViewById<View>(R.id.download).setOnClickListener { presenter.onDownloadClick() }
    }

    fun show(material: InfoMaterial, status: DownloadStatus) {
        root.findViewById<ElberexImageComponentView>(R.id.image).setImage(material.image)
        root.findViewById<TextView>(R.id.title).text = material.title
        // The full description when present, else the short one, which is empty rather than null.
        root.findViewById<TextView>(R.id.description).toSimpleMarkDown(material.description ?: material.shortDescription)
        root.findViewById<Button>(R.id.open).setText(if (material.isLink) R.string.info_open_link else R.string.info_open_document)
        // The download button is hidden for links and for materials without a document.
        root.findViewById<Button>(R.id.download).visibility = if (material.attachment == null || material.isLink) View.GONE else View.VISIBLE
        showDownload(status, 0, material.attachment?.size ?: 0L)
    }

    /** The download button as the download stands: the part received of [size] while it runs. */
    fun showDownload(status: DownloadStatus, progress: Int, size: Long) = root.findViewById<Button>(R.id.download).apply {
        // Only a download not yet started or a paused one can be started from the button; queued,
        // running and finished downloads disable it.
        isEnabled = status == DownloadStatus.NONE || status == DownloadStatus.PAUSED
        text = when (status) {
            DownloadStatus.NONE, DownloadStatus.PAUSED -> context.getString(R.string.info_download)
            DownloadStatus.DOWNLOADED -> context.getString(R.string.info_downloaded)
            DownloadStatus.IN_QUEUE -> context.getString(R.string.common_download_status_queue)
            // The received part is size × progress / 100: 2 000 000 bytes at 25 gives 500 000, and
            // both sizes are shown in short form.
            DownloadStatus.DOWNLOADING -> StringProvider().getDownloading(Formatter.formatShortFileSize(context, size * progress / 100),
                Formatter.formatShortFileSize(context, size))
        }
    }

    /**
     * Used when no material has the id in the arguments; both buttons are hidden, so nothing can
     * be opened or downloaded.
     */
    fun showMissing() {
        root.findViewById<TextView>(R.id.title).setText(R.string.info_material_missing)
        root.findViewById<View>(R.id.open).visibility = View.GONE
        root.findViewById<View>(R.id.download).visibility = View.GONE
    }

    /**
     * Opens the URL in whichever app handles ACTION_VIEW for it.
     */
    fun openLink(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
