/*
 * Drives the comments list screen. It builds a list with sticky headers and spacing between
 * comment groups, sends send clicks and scroll-offset paging to the presenter, and exposes methods
 * the presenter calls to insert items, update the title count, show errors and lock or clear the
 * input. The send button is enabled only when a lock flag allows it and the trimmed input is
 * non-empty, and this is checked again on every text change. A keyboard listener is registered
 * each time the screen is shown and unregistered when it is hidden.
 */
package com.elberex.message_chat.screens.comments

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.dp
import com.elberex.core.quantityString
import com.elberex.core.services.Notifier
import com.elberex.core.services.ScrollOffsetPagination
import com.elberex.core.view.decorators.SpaceItemDecorator
import com.elberex.core.view.decorators.StickHeaderItemDecoration
import com.elberex.message_chat.MessagesStringProvider
import com.elberex.message_chat.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.omadahealth.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

/**
 * Offset in dp, converted to pixels with root.dp, that fastScrollDown leaves above the first new
 * comment.
 */
private const val SCROLL_DISTANCE = 16F

class CommentsView : AndroidListView<CommentsPresenter, CommentsAdapter>() {
    private val sendButton by lazy {
        root.findViewById<View>(R.id.send)
    }

    private val messageInput by lazy {
        root.findViewById<AppCompatEditText>(R.id.input)
    }

    private val pagination by lazy {
        ScrollOffsetPagination(presenter)
    }

    private var keyboardEvent: Unregistrar? = null

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(MessagesStringProvider::class.java)

    /**
     * Set by lockInput and unlockInput; the button is enabled only when this is true and the
     * trimmed text is non-blank.
     */
    private var isSendButtonEnabled = true

    private val disableSendButtonTextWatcher = object : TextWatcher {
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            invalidateSendButton()
        }

        override fun afterTextChanged(s: Editable?) {
        }

        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

    }

    override fun getLayoutId() = R.layout.screen_comments

    override fun getEmptyViewLayoutId() = R.layout.news_comments_empty_view

    override fun createAdapter() = CommentsAdapter(
        pagination,
        presenter
    ).apply {
        // One-shot observer: the first insert that starts at position 0 triggers fastScrollDown,
        // then the observer removes itself, so later inserts at the top do not move the list.
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                if (positionStart == 0) {
                    fastScrollDown()
                    adapter.unregisterAdapterDataObserver(this)
                }
            }
        })
    }

    override fun createLayoutManager(): RecyclerView.LayoutManager {
        return LinearLayoutManager(context)
    }

    override fun isSwipeEnabled() = true

    override fun bindView(view: View) {
        super.bindView(view)
        sendButton.setOnClickListener {
            presenter.onSendClick(messageInput.text.toString().trim())
        }
        // The refresh gesture starts from the bottom edge instead of the top.
        refreshLayout?.setDirection(SwipyRefreshLayoutDirection.BOTTOM)
        messageInput.addTextChangedListener(disableSendButtonTextWatcher)
        // The watcher is already attached, so clearing the text fires onTextChanged and the button
        // starts out disabled.
        messageInput.setText(null)
        recyclerView.addItemDecoration(StickHeaderItemDecoration(recyclerView, adapter))
        recyclerView.addItemDecoration(
            SpaceItemDecorator(
                root.dp(8f),
                0
            ) { adapter.isTopCommentGroup(it) }
        )
    }

    override fun showed() {
        super.showed()
        // Drops the listener from an earlier show, so repeated showed calls don't stack listeners.
        keyboardEvent?.unregister()

        keyboardEvent = KeyboardVisibilityEvent.registerEventListener(activity) { isOpen ->
            if (isOpen) {
                val lastVisible = (recyclerView.layoutManager as? LinearLayoutManager)?.findLastVisibleItemPosition() ?: 0


                // Scrolls only when the last visible position is within one screenful (childCount)
                // of the end. For example, with 50 items and 10 children, a lastVisible of 39 or
                // more triggers the scroll and 30 does not. The itemCount check stops an empty
                // list from scrolling to -1.
                if (lastVisible >= (adapter.itemCount - 1) - recyclerView.childCount && adapter.itemCount > 0) {
                    smoothScrollDown()
                }
            }
        }
    }

    override fun hided() {
        super.hided()
        hideKeyboard()
        keyboardEvent?.unregister()
    }

    fun showNetworkError() {
        Notifier.notify(
            root,
            R.string.common_no_internet_error_text,
            Notifier.Length.LONG
        )
    }

    fun resetPage() {
        pagination.reset()
        pagination.onScrollIsDown()
    }

    fun setCommentsCount(totalCount: Int) {
        setTitle(
            context.quantityString(
                R.plurals.messages_comments_title,
                totalCount,
                totalCount
            )
        )
    }

    fun addTopItems(comments: List<ComponentData>) {
        adapter.addTopItems(comments)
    }

    fun addBottomItems(comments: List<ComponentData>) {
        adapter.addBottomItems(comments)
    }

    fun setItems(items: List<ComponentData>) {
        adapter.setItems(items)
    }

    fun requestScrollDown() {
        pagination.requestDown()
    }

    fun fastScrollDown() {
        // Posted so the scroll runs after the pending adapter change has been laid out.
        root.post {
            // A result of -1 means there is no first new position, so the list jumps to the last
            // item; otherwise the first new item goes near the top, offset by SCROLL_DISTANCE.
            adapter.getFirstNewPosition().let { position ->
                when (position) {
                    -1 -> recyclerView.scrollToPosition(adapter.itemCount - 1)
                    else -> {
                        (recyclerView.layoutManager as? LinearLayoutManager)?.let {
                            it.scrollToPositionWithOffset(
                                position,
                                root.dp(SCROLL_DISTANCE)
                            )
                        }
                    }
                }
            }
        }
    }

    fun smoothScrollDown() {
        root.post {
            recyclerView.smoothScrollToPosition(adapter.itemCount - 1)
        }
    }

    fun showCodeError(code: Int, log: String?) {
        Notifier.notify(root, stringProvider.getErrorText(code, log), Notifier.Length.LONG)
    }

    fun clearInput() {
        messageInput.setText(null)
    }

    fun lockInput() {
        isSendButtonEnabled = false
        invalidateSendButton()
    }

    fun unlockInput() {
        isSendButtonEnabled = true
        invalidateSendButton()
    }

    private fun invalidateSendButton() {
        // The text is trimmed so whitespace-only input keeps the button disabled; null text also
        // counts as empty.
        sendButton.isEnabled = isSendButtonEnabled && !messageInput.text?.trim().isNullOrEmpty()
    }
}
