/*
 * Drives a course package screen. Once the view exists, it loads the training off the main thread,
 * keeps it, hands it to the subclass through onGetTraining, and then starts or reports its
 * download. The presenter registers as the binder's progress listener only when it starts a
 * download. changed keeps only the callbacks for this training and this screen and turns them into
 * onDownloadStateChanged calls. The base shows or hides the view's progress.
 */
package com.elberex.learn.screens.presentation

import com.elberex.core.di.lazyInject
import com.elberex.core.dialogs.QualityDialogProvider
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.downloadable.DownloadServiceBinder
import com.elberex.downloadable.DownloadStatus
import com.elberex.downloadable.Downloadable
import com.elberex.downloadable.ProgressListener
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.db.training.Training
import com.elberex.screens.Screen
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

/**
 * Base of the course package screens: reads the training, downloads its files (asking for the
 * video quality where there is a choice) and tells the subclass how the download stands.
 */
abstract class PresentationPresenter<P, V : AndroidView<P>, I : PresentationInteractor, A : PresentationArguments> :
    Presenter<LearnAndroidRouter, V, I, A>(), ProgressListener {

    private val disposables = CompositeDisposable()

    private val binder: DownloadServiceBinder by lazyInject()

    private val qualityController: QualityController by lazyInject()

    /**
     * Set once the training loads; until then changed ignores every callback.
     */
    private var training: Training? = null

    override fun viewCreated() {
        super.viewCreated()
        addDisposable(interactor.getTraining(arguments.trainingId)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe { training, e ->
                if (training != null) {
                    this.training = training
                    onGetTraining(training)
                    // Runs after onGetTraining, so the subclass has the training before any
                    // download state reaches it.
                    download(training)
                } else {
                    e?.printStackTrace()
                }
            })
    }

    private fun download(training: Training) {
        // A training without a package file has nothing to download, and no state is reported.
        val downloadable = training.downloadable ?: return
        // Files already downloaded go straight to the subclass, with no quality dialog and no
        // listener.
        if (binder.getStatus(downloadable) == DownloadStatus.DOWNLOADED) {
            onDownloadStateChanged(training, DownloadStatus.DOWNLOADED)
            return
        }
        // The callback gets the chosen quality or null; with null the downloadable keeps the
        // quality taken from the last choice.
        QualityDialogProvider().showQualityDialog(view.context, downloadable) { _, quality ->
            quality?.let {
                // The choice is remembered for later downloads: "hd" becomes Quality.HD, which
                // Training.downloadable lowercases back to "hd".
                qualityController.quality = Quality.valueOf(it.uppercase())
                downloadable.quality = it
            }
            // Added before the download starts, so its first callbacks are not missed.
            binder.addProgressListener(this)
            binder.downloadImmediately(downloadable)
            onDownloadStateChanged(training, DownloadStatus.IN_QUEUE)
        }
    }

    open fun onGetTraining(training: Training) {}

    /** The progress shows while the files are on their way. */
    open fun onDownloadStateChanged(training: Training, downloadStatus: DownloadStatus) {
        if (downloadStatus == DownloadStatus.IN_QUEUE || downloadStatus == DownloadStatus.DOWNLOADING) view.fadeInProgress()
        else view.fadeOutProgress()
    }

    /** The user leaves: the download goes on without this screen. */
    open fun onBackPressed() {
        binder.removeProgressListener(this)
    }

    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }

    private fun changed(downloadable: Downloadable, status: DownloadStatus) {
        val training = training ?: return
        // Only callbacks of type "training" that carry this training's id are handled.
        if (downloadable.type != training.downloadable?.type || downloadable.id != training.id) return
        // A screen left during the download no longer cares: a new one opens when the course does.
        if (router.currentScreen?.presenter !== this) return binder.removeProgressListener(this)
        // Any state but DOWNLOADING ends this download for the screen, so the listener is removed;
        // a new download adds it again.
        if (status != DownloadStatus.DOWNLOADING) binder.removeProgressListener(this)
        onDownloadStateChanged(training, status)
    }

    override fun onStart(downloadable: Downloadable) = changed(downloadable, DownloadStatus.DOWNLOADING)

    override fun onComplete(downloadable: Downloadable) = changed(downloadable, DownloadStatus.DOWNLOADED)

    override fun onStop(downloadable: Downloadable) = changed(downloadable, DownloadStatus.PAUSED)

    override fun onProgress(downloadable: Downloadable, progress: Int) {}

    override fun onRemove(downloadable: Downloadable) = changed(downloadable, DownloadStatus.NONE)

    override fun onError(downloadable: Downloadable, e: Throwable) {
        e.printStackTrace()
        changed(downloadable, DownloadStatus.NONE)
    }
}
