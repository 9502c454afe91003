/*
 * Runs a SCORM player screen. When the package is downloaded it blocks back navigation, unzips the
 * package on an IO thread, prepares the player and opens the URL it returns. A back press asks the
 * player to finish, then leaves after the player reports finish or after about three seconds.
 * back() unblocks the screen before navigating. Progress messages from the player are passed to
 * the argument callback.
 */
package com.elberex.learn.screens.presentation.scorm

import com.elberex.downloadable.DownloadStatus
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.screens.presentation.PresentationPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.TimeUnit

class ScormPresenter : PresentationPresenter<ScormPresenter, ScormAndroidView, ScormInteractor, ScormArguments>() {

    /**
     * Null until the first download event, and onBackPressed treats null the same as DOWNLOADED.
     */
    var currentStatus: DownloadStatus? = null
    /**
     * Volatile because takeWhile reads these flags on the interval's thread, before observeOn
     * moves work to the main thread.
     */
    @Volatile var isBackPressed = false
    @Volatile var isFinished = false

    override fun onDownloadStateChanged(training: Training, downloadStatus: DownloadStatus) {
        super.onDownloadStateChanged(training, downloadStatus)
        currentStatus = downloadStatus
        if (downloadStatus == DownloadStatus.DOWNLOADED) {
            val scorm = training.scorm ?: return
            (screen as ScormScreen).canGoBack = false
            addDisposable(interactor.unzip(scorm)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap { interactor.preparePlayer(it) }
                .doOnSubscribe { view.fadeInProgress() }
                .doFinally { view.fadeOutProgress() }
                .subscribe { url, e ->
                    if (e == null) {
                        view.openUrl(url)
                    } else {
                        e.printStackTrace()
                    }
                })
        } else {
            (screen as ScormScreen).canGoBack = true
        }
    }

    override fun onGetTraining(training: Training) {
        super.onGetTraining(training)
        view.setTitle(training.scorm?.name)
    }

    fun onScormProgressChanged(message: String) {
        arguments.callback.scormUpdate(message)
    }

    override fun onBackPressed() {
        if (isBackPressed) return
        isBackPressed = true
        // For any status other than null or DOWNLOADED, nothing is scheduled here.
        if (currentStatus?.let { it == DownloadStatus.DOWNLOADED } != false) {
            // Ticks 0 and 1 pass. Tick 2 arrives at about three seconds, or the first tick after
            // isFinished is set, and completes the stream, which calls back().
            view.finishScorm()
            // Give the player up to two seconds to report finish before leaving
            addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .takeWhile { it < 2 && !isFinished }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { back() }
                .subscribe())
        }
    }

    /**
     * Called when the player reports that it has finished. If back was already pressed, the
     * pending interval stops at its next tick; otherwise this starts its own delayed back().
     */
    fun onFinish() {
        isFinished = true
        if (!isBackPressed) {
            addDisposable(Observable.interval(1, TimeUnit.SECONDS)
                .takeWhile { it < 2 }
                .observeOn(AndroidSchedulers.mainThread())
                .doOnComplete { back() }
                .subscribe())
        }
    }

    /**
     * Unblocks the screen first, so a later canGoBack check lets navigation through.
     */
    override fun back() {
        (screen as ScormScreen).canGoBack = true
        super.back()
    }


}
