/*
 * Presenter for a comments list: it loads pages of comments for `arguments.id` on the IO
 * dispatcher and hands them to the view, posts new comments, and reports clicked items in batches.
 * The pagination calls `onLoadPage` with offset, limit and direction, and the presenter answers
 * through the callback. `onSendClick` posts a comment, then reloads or scrolls depending on
 * `isDownReached`. `justSendMessage` makes the next finished load scroll down. Every coroutine
 * starts on the main dispatcher, so the shared fields are touched from one thread, and failures go
 * through `handleError`.
 */
package com.elberex.message_chat.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.CodeException
import com.elberex.core.services.OnLoadOffsetFinishCallback
import com.elberex.core.services.OnRequestOffsetListener
import com.elberex.core.services.ScrollOffsetPagination
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CommentsPresenter :
    ListPresenter<
            MessagesChatAndroidRouter,
            CommentsView,
            CommentsInteractor,
            CommentsArguments>(),
    CoroutineScope,
    OnRequestOffsetListener,
    OnComponentClickListener {
    /**
     * Raised once a loaded page reaches the total count. This class never clears it.
     */
    internal var isDownReached: Boolean = false
    /**
     * Set after a successful send. The next page load that completes scrolls down and clears it.
     */
    internal var justSendMessage: Boolean = false
    /**
     * One job for the screen's coroutines, cancelled when the screen is destroyed.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    private val analyticService = BaseApp.getApplication().assembly
        .getInstance(MessagesAnalyticService::class.java)
    /**
     * Ids from clicks that have not been reported yet. The list is emptied when a batch is taken.
     */
    private val newIdsToSend: MutableList<Int> = mutableListOf()

    override fun viewCreated() {
        super.viewCreated()
        view.resetPage()
    }

    override fun destroy() {
        super.destroy()
        // Called after `super.destroy()`, this stops any page load or send still on `job`.
        // Coroutines started with their own `Job` keep running.
        job.cancel()
    }

    override fun onLoadPage(
        offset: Int,
        limit: Int,
        direction: Int,
        onLoadCallback: OnLoadOffsetFinishCallback
    ) {
        // Returns without calling `onLoadCallback`, so the pagination hears neither finish nor
        // error.
        if (!interactor.isOnline) {
            view.showNetworkError()
            return
        }

        launch {
            try {
                // A limit of 0 marks the first load. The offset is passed as null and the list is
                // emptied before the new items are added.
                val isFirst = limit == 0
                val (list, dto) =
                    withContext(Dispatchers.IO) {
                        interactor.getComments(
                            arguments.id,
                            if (isFirst) null else offset
                        )
                    }
                if (isFirst) {
                    view.setItems(listOf())
                }
                // A top direction prepends the page. Any other direction appends it.
                if (direction == ScrollOffsetPagination.DIRECTION_TOP) view.addTopItems(list) else view.addBottomItems(list)
                view.setCommentsCount(dto.totalCount)

                if (justSendMessage) {
                    view.smoothScrollDown()
                    justSendMessage = false
                }

                // For offset 20, limit 20 and total 35, 40 >= 35 marks the end. The OR keeps the
                // flag true once it is reached.
                isDownReached = isDownReached or
                        (dto.offset + dto.limit >= dto.totalCount)
                onLoadCallback.onLoadOffsetFinished(dto.offset, dto.limit, dto.totalCount)
            } catch (e: Throwable) {
                // Cancellation from `destroy` is rethrown so it is not reported as a failed load.
                if (e is CancellationException) throw e
                onLoadCallback.onLoadOffsetError()
                handleError(e)
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        (item.data[IdComponent::class.java] as? IdComponent)?.also {
            newIdsToSend.add(it.id)

            val size = newIdsToSend.size

            // Each click captures the list size at that moment; after 300 ms only the coroutine
            // whose size still matches sends, so a burst of clicks produces one request with every
            // collected id. It runs on the main thread, as the clicks do, and on a job of its own,
            // so a report still waiting when the screen is destroyed is sent.
            launch(Job()) {
                delay(300)
                // The new marker is removed on every click, including clicks whose coroutine does
                // not send.
                item -= IsNewComponent
                // only the last click within the delay sends the collected ids
                if (newIdsToSend.size == size) {
                    // Copying before clearing lets ids clicked during the request start a new
                    // batch. A failed send is only printed, and those ids are not retried.
                    val ids = newIdsToSend.toList()
                    newIdsToSend.clear()
                    try {
                        withContext(Dispatchers.IO) { interactor.sendIsNew(arguments.id, ids) }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
            }
        }
    }

    fun onSendClick(message: String) {
        analyticService.sendMessageCommentBtnEvent()
        if (!interactor.isOnline) {
            view.hideKeyboard()
            view.showNetworkError()
        } else {
            launch {
                // Progress and locked input wrap the send. They are undone after success or after
                // an ordinary error.
                view.fadeInProgress()
                view.lockInput()
                try {
                    // Not cancelled with the screen, so a comment sent just before leaving still
                    // reaches the server.
                    withContext(Dispatchers.IO + NonCancellable) { interactor.sendComment(arguments.id, message) }
                    view.clearInput()
                    justSendMessage = true
                    // If the end has not been loaded yet, the list restarts from the first page
                    // and `justSendMessage` scrolls it down once a page arrives. Otherwise the
                    // view only scrolls down.
                    if (!isDownReached) view.resetPage()
                    else view.requestScrollDown()
                } catch (e: Throwable) {
                    // Rethrowing skips unlocking and fading, because the screen's job is gone.
                    if (e is CancellationException) throw e
                    view.hideKeyboard()
                    handleError(e)
                }
                view.unlockInput()
                view.fadeOutProgress()
            }
        }
    }

    /**
     * A `CodeException` shows its code and message and then leaves the screen. Any other error is
     * shown as a network error.
     */
    internal fun handleError(t: Throwable) {
        if (t is CodeException) {
            view.showCodeError(t.code, t.message)
            back()
        } else {
            view.showNetworkError()
            t.printStackTrace()
        }
    }
}
