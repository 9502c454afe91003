/*
 * Shows a training's HTML package once it has downloaded. On each download-state change it sets
 * the title and notifies the base presenter. When the status is DOWNLOADED, it unzips the package
 * on an IO thread and then opens index.html from the unzipped folder. Progress fades in on
 * subscribe and fades out when the stream ends, whether it succeeds or fails.
 */
package com.elberex.learn.screens.presentation.html

import com.elberex.downloadable.DownloadStatus
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.screens.presentation.PresentationPresenter

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class HtmlPresenter : PresentationPresenter<HtmlPresenter, HtmlAndroidView, HtmlInteractor, HtmlArguments>() {

    override fun onDownloadStateChanged(training: Training, downloadStatus: DownloadStatus) {
        val html = training.html
        // A training without HTML is skipped entirely, so the base class is not told about the
        // change.
        if (html != null) {
            view.setTitle(html.name)
            super.onDownloadStateChanged(training, downloadStatus)
            if (downloadStatus == DownloadStatus.DOWNLOADED) {
                addDisposable(interactor.unzip(html)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .doOnSubscribe { view.fadeInProgress() }
                    .doFinally { view.fadeOutProgress() }
                    .subscribe { path, e ->
                        if (e == null) {
                            // The unzip result is used as a prefix, so it must end with a
                            // separator for the URL to resolve.
                            view.openUrl("file://${path}index.html")
                            // The callback runs only after a successful open. An unzip failure
                            // shows a toast instead.
                            arguments.callback()
                        } else {
                            e.printStackTrace()
                            view.showUnzipErrorToast()
                        }
                    })
            }
        }
    }

}
