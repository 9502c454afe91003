/*
 * Shows a paged list of comments for one id. Pages load off the main thread through the interactor
 * and are added at the top or bottom of the view. Clicking an item clears its new mark and reports
 * the ids in debounced batches. Sending a comment reloads the list from the first page. Every
 * coroutine runs on the main dispatcher under one supervisor job, so view and list state change
 * only on the main thread, and failures go to handleError.
 */
package com.elberex.core.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.screens.BaseRouter
import com.elberex.core.services.CodeException
import com.elberex.core.services.OnLoadOffsetFinishCallback
import com.elberex.core.services.OnRequestOffsetListener
import com.elberex.core.services.ScrollOffsetPagination
import com.elberex.core.services.analytics.MessagesAnalyticService
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlin.coroutines.CoroutineContext

class CommentsPresenter :
    ListPresenter<BaseRouter, CommentsView, CommentsInteractor, CommentsArguments>(),
    CoroutineScope,
    OnRequestOffsetListener,
    OnComponentClickListener {

    private val analyticService: MessagesAnalyticService =
        BaseApp.getApplication().assembly.getInstance(MessagesAnalyticService::class.java)

    /**
     * A failure in one launched coroutine does not cancel the others. Destroy cancels this job,
     * and with it every pending load, send and delayed mark.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun viewCreated() {
        super.viewCreated()
        view.resetPage()
    }

    override fun onLoadPage(
        offset: Int,
        limit: Int,
        direction: Int,
        onLoadCallback: OnLoadOffsetFinishCallback
    ) {

        if (interactor.isOnline.not()) {
            view.showNetworkError()
            return
        }
        launch(coroutineContext) {
            // A limit of zero marks the first request, which is sent with a null offset. For
            // example, onLoadPage(0, 0, ...) calls getComments(id, null).
            val isFirst = limit == 0
            val listOffset = if (isFirst) null else offset
            try {
                val (comments, listOffsetDto) = withContext(Dispatchers.IO) {
                    interactor.getComments(arguments.id, listOffset)
                }
                if (isFirst) {
                    // Clearing before adding makes a reset replace the old rows instead of
                    // appending to them.
                    view.setItems(emptyList())
                }
                // DIRECTION_TOP prepends the page. Any other value appends it.
                if (direction == ScrollOffsetPagination.DIRECTION_TOP) {
                    view.addTopItems(comments)
                } else {
                    view.addBottomItems(comments)
                }
                view.setCommentsCount(listOffsetDto.totalCount)
                if (justSendMessage){
                    view.smoothScrollDown()
                    justSendMessage =false
                }
                val lastOffsetInPagination = listOffsetDto.offset + listOffsetDto.limit
                // Once this flag is true it stays true. For example, offset 20 and limit 10 with
                // totalCount 30 give 30 >= 30, so the end is reached.
                isDownReached = isDownReached || (lastOffsetInPagination >= listOffsetDto.totalCount)
                onLoadCallback.onLoadOffsetFinished(
                    listOffsetDto.offset, listOffsetDto.limit, listOffsetDto.totalCount
                )
            } catch (t: Throwable) {
                // The pagination callback is told of the failure as well as the user.
                onLoadCallback.onLoadOffsetError()
                handleError(t)
            }
        }


    }

    /**
     * Holds the ids clicked since the last batch was taken. It changes only on the main thread.
     */
    private val newIdsToSend = mutableListOf<Int>()

    override fun onComponentClick(item: ComponentData, argument: String?) {
        val data = item.data[IdComponent::class.java] as? IdComponent
        val id = data?.id
        if (id != null) {
            newIdsToSend.add(id)
            // Each click waits 300 ms, and a coroutine sends only if no other click came during
            // its wait. For example, clicks at 0 and 100 ms leave size 2 at the first check. The
            // first coroutine then only clears its mark, and the second sends both ids.
            val localSize = newIdsToSend.size
            launch {
                // небольшая задержка перед снятием отметки new
                delay(300)
                item -= IsNewComponent
                if (newIdsToSend.size != localSize) {
                    return@launch
                }
                val lessonId = arguments.id
                // The batch is taken on the main thread before sending, so ids clicked during the
                // send stay for the next batch; a failed send drops its marks.
                val ids = newIdsToSend.toList()
                newIdsToSend.clear()
                runCatching { withContext(Dispatchers.IO) { interactor.sendIsNew(lessonId, ids) } }
            }
        }
    }
    /**
     * Set after a successful send. The next loaded page scrolls down once and then clears it.
     */
    var justSendMessage = false
    fun onSendClick(message: String) {
       analyticService.sendMessageCommentBtnEvent()
        // The analytics event is recorded even when the device is offline.
        if (interactor.isOnline.not()) {
            view.hideKeyboard()
            view.showNetworkError()
            return
        }
        launch(coroutineContext) {
            try {
                withContext(Dispatchers.IO) {
                    interactor.sendComment(arguments.id, message)
                }
                // The reload from the first page shows the new comment and scrolls down to it.
                justSendMessage = true
                view.resetPage()
            } catch (t: Throwable) {
                handleError(t)
            }
        }
    }

    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    fun handleError(t: Throwable) {
        if (t is CodeException) {
            view.showCodeError(t.code, t.message)
            // Code 1007 keeps the screen open after its error is shown. Any other code navigates
            // back.
            if (t.code != 1007) {
                back()
            }
        } else {
            view.showNetworkError()
            t.printStackTrace()
        }
    }


    /**
     * Becomes true once a loaded page reaches totalCount. Nothing in this class resets it.
     */
    var isDownReached = false


}
