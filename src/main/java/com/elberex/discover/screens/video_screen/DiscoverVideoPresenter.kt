/*
 * Plays a discover video chosen by the id in the screen arguments. reloadData fetches the item off
 * the main thread, then on the main thread sets the title, marks it viewed, gives the player SD
 * and HD files and reports the start to analytics before the base reload runs. Both the end of
 * playback and the network-gone alert leave through goBack.
 */
package com.elberex.discover.screens.video_screen

import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.ApiFile
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.videoplayer.ExoPlayerVideoPresenter
import com.elberex.core.screens.videoplayer.video_quality.Quality
import com.elberex.discover.DiscoverModule
import com.elberex.discover.DiscoverRouter
import com.elberex.discover.actions.ViewAction
import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverAnalyticService

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.BiConsumer
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class DiscoverVideoPresenter @Inject constructor(
        private val viewAction: ViewAction,
        private val appEventBus: AppEventBus
) : ExoPlayerVideoPresenter<
        DiscoverVideoPresenter,
        DiscoverRouter,
        DiscoverVideoAndroidView,
        DiscoverVideoInteractor,
        DiscoverVideoArguments
        >() {

    // Looked up from the application's assembly when the presenter is built, not injected through
    // the constructor.
    private val analyticService = BaseApp.getApplication().assembly.getInstance(DiscoverAnalyticService::class.java)

    private var content: DiscoverBean? = null

    override fun reloadData() {
        addDisposable(interactor.getVideoContent(arguments.discoverId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(BiConsumer { discoverBean: DiscoverBean?, error: Throwable? ->
                    if (error != null) {
                        // On failure no content is kept and no title, view or analytics call is
                        // made: the alert that the video could not be loaded shows instead, and
                        // closing it goes back.
                        content = null
                        view.showNetworkGone()
                        return@BiConsumer
                    } else if (discoverBean != null) {
                        this.content = discoverBean
                        view.setTitle(discoverBean.title)
                        sendView(discoverBean)
                        // Each quality maps to an ApiFile built from that quality's content and
                        // size fields of the bean.
                        setContent(mapOf(
                                Quality.SD to ApiFile(discoverBean.content, discoverBean.size),
                                Quality.HD to ApiFile(discoverBean.contentHd, discoverBean.sizeHd)
                        ))
                        analyticService.startVideo(discoverBean.id, discoverBean.name)
                    }

                    // Runs after success or an empty result alike.
                    super.reloadData()
                })
        )
    }

    // Reports success at once; the content itself is loaded in reloadData.
    override fun receiveData() {
        onReceiveSuccess()
    }

    override fun onVideoEnd() {
        super.onVideoEnd()
        goBack()
    }

    override fun onAlertDialogNetworkGone() {
        goBack()
    }

    // Already viewed items are skipped; otherwise the item is handed to the view action before
    // execute runs it.
    private fun sendView(video: DiscoverBean) {
        if (video.isViewed) {
            return
        }
        viewAction.view(video)

        // Both the result and any error are ignored, so the IsNewChanged event for this module
        // fires whenever execute finishes.
        addDisposable(viewAction.execute()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { _, _ -> appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(DiscoverModule.MODULE_ID)) }
        )
    }

    private fun goBack() {
        // With one entry left in the router, the view itself goes back instead of popping the
        // router.
        if (router.length == 1) {
            view.back()
        } else {
            router.back()
        }
    }
}
