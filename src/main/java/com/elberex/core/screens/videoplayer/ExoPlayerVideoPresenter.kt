package com.elberex.core.screens.videoplayer

import com.elberex.core.data.api.ApiFile
import com.elberex.core.di.lazyInject
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.core.screens.videoplayer.video_quality.QualityController
import com.elberex.screens.types.base.presenter.Presenter
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

/**
 * Base of the video screens' presenters: the subclass loads the video's files per quality, and
 * the view plays the one of the quality chosen last, or another where that one is missing. (The
 * player is Android's own; the name stays from the player the app was written for.)
 */
abstract class ExoPlayerVideoPresenter<P, R, V : VideoAndroidView<P>, I, A> : Presenter<R, V, I, A>() {

    /**
     * Every disposable handed over by addDisposable is collected here.
     */
    private val disposables = CompositeDisposable()

    private val qualityController: QualityController by lazyInject()

    /**
     * Stays empty until setContent, and onReceiveSuccess then plays nothing.
     */
    private var content: Map<Quality, ApiFile> = emptyMap()

    override fun viewCreated() {
        super.viewCreated()
        // The video loads as soon as the view exists.
        reloadData()
    }

    /** Loads the video; the base goes on to [receiveData]. */
    open fun reloadData() = receiveData()

    /** The loading ended: subclasses call [onReceiveSuccess] when the content is there. */
    abstract fun receiveData()

    /**
     * Must be called before onReceiveSuccess, which reads only this map.
     */
    fun setContent(content: Map<Quality, ApiFile>) {
        this.content = content
    }

    fun onReceiveSuccess() {
        // The chosen quality wins when its url is non-empty. Otherwise the first entry with a url,
        // in map order, is played. If none has a url, nothing plays.
        val file = content[qualityController.quality]?.takeIf { !it.url.isNullOrEmpty() }
            ?: content.values.firstOrNull { !it.url.isNullOrEmpty() }
        file?.url?.let { view.play(it) }
    }

    /** The video played to its end. */
    open fun onVideoEnd() {}

    /** The user closed the alert that the video could not be loaded. */
    open fun onAlertDialogNetworkGone() {}

    /**
     * Every disposable added here is kept in the shared CompositeDisposable.
     */
    override fun addDisposable(disposable: Disposable) {
        disposables.add(disposable)
    }
}
