/*
 * Controls how the SCORM content screen is left. A system back press asks the view to finish the
 * content, and then either the finish event or a timer calls back(). back() first opens
 * ScormScreen's back gate. The volatile flags are shared between these paths and the interval
 * timers.
 */
package com.elberex.core.screens.presentation.scorm

import android.content.Intent

import com.elberex.core.screens.presentation.PresentationPresenter

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

import java.util.concurrent.TimeUnit

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

open class ScormPresenter @Inject constructor(
) : PresentationPresenter<ScormPresenter, ScormAndroidView, ScormInteractor,ScormArguments>(),
    CoroutineScope {

    /**
     * Set by the first back press, so later presses return early, and onFinish skips starting its
     * own timer once this is set.
     */
    @Volatile
    var isBackPressed = false

    /**
     * Read inside takeWhile, which runs on the interval's computation thread before observeOn, so
     * the write from onFinish has to be visible there.
     */
    @Volatile
    var isFinished = false

    /**
     * Set by both refresh handlers so the next onFinish call is swallowed and the flag reset
     * instead of leaving the screen.
     */
    var refreshing = false

    override fun viewCreated() {
        super.viewCreated()
        (screen as ScormScreen).canGoBack = false
        launch(coroutineContext, block = viewCreatedBlock(this))
        if(arguments.mobileIncompatibility){
            view.showMobileIncompatabilityDialog()
            view.showGetLinkBtn()
        }

    }

    override fun onRefreshClick() {
        refreshing = true
        super.onRefreshClick()
    }

    override fun onRefreshClickSupport() {
        refreshing = true
        super.onRefreshClickSupport()
    }

    fun onScormProgressChanged(message: String) {
        arguments.scormDataUpdate(message)
    }

    fun onBackPressed() {
        if (isBackPressed) return
        isBackPressed = true
        // Ticks 0, 1 and 2 come one second apart. The stream completes at tick 2, or at the first
        // tick after isFinished turns true, and back() runs on completion either way. For example,
        // if onFinish arrives after tick 0, the wait ends at tick 1.
        view.finishScorm()
        // Give the content up to two seconds to report finishing before leaving the screen
        addDisposable(Observable.interval(1, TimeUnit.SECONDS)
            .takeWhile { it < 2 && !isFinished }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .doOnComplete { back() }
            .subscribe())
    }

    fun onFinish() {
        if (refreshing) {
            refreshing = false
            return
        }
        isFinished = true
        // When no back press is pending, this timer alone triggers back() at tick 2. Otherwise the
        // timer from onBackPressed sees isFinished and ends early.
        if (!isBackPressed) addDisposable(Observable.interval(1, TimeUnit.SECONDS)
            .takeWhile { it < 2 }
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe { view.fadeInProgress() }
            .doFinally { view.fadeOutProgress() }
            .doOnComplete { back() }
            .subscribe())
    }

    override fun back(){
        (screen as ScormScreen).canGoBack = true
        super.back()
    }

    fun onGetLinkClick(){
        val sharingIntent = Intent()
        sharingIntent.action = Intent.ACTION_SEND
        sharingIntent.type = "text/plain"
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        sharingIntent.putExtra(Intent.EXTRA_TEXT, arguments.webLinkToMaterial)
        try {
            view.context.startActivity(Intent.createChooser(sharingIntent, arguments.webLinkToMaterial))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    open fun sendAnalyticsOnGetLinkClickInDialog(){}
    open fun sendAnalyticsOnGetLinkClick(){}

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + Job()
}
