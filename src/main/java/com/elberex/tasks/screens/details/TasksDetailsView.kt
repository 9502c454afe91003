/*
 * Android screen for one task's details. It finds its widgets lazily from the inflated root, sends
 * user actions such as send, description taps and the all-tasks button to the presenter, and
 * offers methods the presenter calls to change what is shown. bindView must run first: it attaches
 * the field list adapter, wires the clicks and registers this view for keyboard visibility events,
 * which destroy later unregisters. While the keyboard is open the send button is hidden. The title
 * is cached so each showed() call can apply it again.
 */
package com.elberex.tasks.screens.details

import android.Manifest
import android.app.DatePickerDialog
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.fixMaxLines
import com.elberex.core.OnEmptyStateListener
import com.elberex.core.screens.details.BaseDetailsView
import com.elberex.core.services.Notifier
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.utils.TintUtils
import com.elberex.core.utils.requestPermissions
import com.elberex.core.view.ElberexButtonView
import com.elberex.tasks.R
import java.util.Calendar
import javax.inject.Inject
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class TasksDetailsView @Inject constructor(@IsTablet private val isTablet: Boolean) :
    BaseDetailsView<TasksDetailsPresenter>(),
    KeyboardVisibilityEventListener {

    /**
     * Last title passed to setTitle, applied again by showed(); stays null until setTitle is
     * called.
     */
    private var titleString: String? = null
    /**
     * Handle from the keyboard event registration; null until bindView runs, and used by destroy
     * to stop callbacks.
     */
    private var keyboardVisibilityListener: Unregistrar? = null
    private val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    override fun getLayoutId(): Int = R.layout.screen_tasks_details

    /**
     * Built on first access in bindView and given the presenter, so field rows can report to it
     * directly.
     */
    private val adapter by lazy { TaskFieldsComponentAdapter(presenter) }

    /**
     * Each widget is looked up on first use against root, so none of these may be read before the
     * layout is inflated.
     */
    private val descriptionLayout by lazy { root.findViewById<View>(R.id.description_layout) }
    private val description by lazy { root.findViewById<TextView>(R.id.description) }
    private val list by lazy { root.findViewById<RecyclerView>(R.id.list) }
    private val scroll by lazy { root.findViewById<NestedScrollView>(R.id.scroll) }
    private val sendButton by lazy { root.findViewById<ElberexButtonView>(R.id.send_button) }
    private val infoLayout by lazy { root.findViewById<View>(R.id.info_layout) }
    private val frameTaskComplete by lazy { root.findViewById<FrameLayout>(R.id.frame_task_complete) }
    private val titleText by lazy { root.findViewById<TextView>(R.id.title_text) }
    private val subtitleText by lazy { root.findViewById<TextView>(R.id.subtitle_text) }
    private val allTasksBtn by lazy { root.findViewById<ElberexButtonView>(R.id.all_tasks_btn) }
    private val retryBtn by lazy { root.findViewById<ElberexButtonView>(R.id.retry_btn) }
    private val warnImage by lazy { root.findViewById<ImageView>(R.id.warn_image) }
    private val listLayout by lazy { root.findViewById<View>(R.id.list_layout) }

    private var emptyStateListener: OnEmptyStateListener? = null

    override fun bindView(view: View) {
        list.adapter = adapter
        list.layoutManager = LinearLayoutManager(context)
        sendButton.setOnClickListener { presenter.onSendClick() }
        descriptionLayout.setOnClickListener {
            // Taps on the description do nothing while the info layout is hidden by
            // hideInfoButton.
            if (infoLayout.visibility != View.VISIBLE) {
                return@setOnClickListener
            }
            presenter.onDescriptionClick()
            // Hide the keyboard and force a global layout pass on the whole window
            if (KeyboardVisibilityEvent.isKeyboardVisible(activity)) {
                hideKeyboard()
                // Runs every global layout listener on the window right away, so layout-dependent
                // code reacts to the keyboard closing without waiting for the next pass.
                root.rootView.viewTreeObserver.dispatchOnGlobalLayout()
            }
        }
        keyboardVisibilityListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
        sendButton.setOnClickListener { presenter.onSendClick() }
        allTasksBtn.setOnClickListener { presenter.onAllTasksBtnClick() }
        // Lets root take focus in touch mode, which clearFocus needs when it calls
        // root.requestFocus.
        root.isFocusableInTouchMode = true
        if (isTablet) {
            allTasksBtn.visibility = View.GONE
        }
        warnImage.setImageDrawable(
            TintUtils.setDrawableTint(
                context,
                R.drawable.ic_calendar_with_exclamation,
                R.color.secondary
            )
        )
    }

    override fun showed() {
        super.showed()
        // Calls super directly so the cached title is shown again without going through the
        // override that rewrites titleString.
        super.setTitle(titleString)
    }

    override fun hided() {
        super.hided()
        hideKeyboard()
    }

    override fun setTitle(title: String?) {
        titleString = title
        super.setTitle(title)
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        // When the keyboard closes, the presenter drops its last selected field, and the send
        // button becomes visible again.
        if (!isOpen) {
            presenter.invalidateLastSelected()
        }
        sendButton.visibility = if (isOpen) View.GONE else View.VISIBLE
    }

    fun setDescription(value: String) {
        val description = toHtml(value)
        this.description.text = description
        this.description.fixMaxLines()
        // Waits for one layout pass to see how the text was laid out after fixMaxLines; the
        // listener removes itself first, so it fires once per setDescription call.
        this.description.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                this@TasksDetailsView.description.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val layout = this@TasksDetailsView.description.layout
                // Text in the layout that differs from the full converted HTML means it was cut
                // short, so the presenter is told the description is collapsed.
                if (layout.text.toString() != description.toString()) {
                    presenter.onDescriptionCollapsed()
                }
            }
        })
    }

    fun setFields(items: List<ComponentData>) {
        adapter.setItems(items)
        // The field list area stays hidden until the first set of fields arrives.
        listLayout.visibility = View.VISIBLE
    }

    fun hideContent() {
        root.visibility = View.GONE
    }

    fun showContent() {
        root.visibility = View.VISIBLE
    }

    fun refreshItem(position: Int) {
        try {
            adapter.notifyItemChanged(position)
        } catch (e: Throwable) {
        }
    }

    fun requestCameraPermissions(callback: (Boolean) -> Unit) {
        // Asks for the camera permission and passes the granted flag to the caller unchanged.
        requestPermissions(
            activity,
            arrayOf(Manifest.permission.CAMERA)
        ) { isGranted ->
            callback(isGranted)
        }
    }

    fun setSendButtonEnabled() {
        sendButton.isEnabled = true
    }

    fun setSendButtonDisabled() {
        sendButton.isEnabled = false
    }

    fun showDatePickerDialog(callback: (String) -> Unit) {
        // The dialog opens on the current date of the default calendar.
        val calendar = Calendar.getInstance()
        DatePickerDialog(
            context,
            DatePickerDialog.OnDateSetListener { _, year, month, day ->
                val dateString = String.format("%d-%02d-%02d", year, month + 1, day)
                callback.invoke(dateString)
            },
            calendar.get(Calendar.YEAR),
            calendar.get(Calendar.MONTH),
            calendar.get(Calendar.DAY_OF_MONTH)
        ).show()
    }

    fun scrollToPosition(position: Int) {
        // Target is the list's top inside the scroll content plus the row's top inside the list;
        // with list.top 400 and row top 150 it scrolls to 550. A row with no laid-out view holder
        // adds 0, so the scroll stops at the top of the list.
        scroll.smoothScrollTo(0, list.top + (list.findViewHolderForAdapterPosition(position)?.itemView?.top ?: 0))
    }

    fun hideInfoButton() {
        infoLayout.visibility = View.GONE
    }

    fun showInfoButton() {
        infoLayout.visibility = View.VISIBLE
    }

    override fun destroy() {
        super.destroy()
        // The null-safe call skips unregistering when bindView never ran.
        keyboardVisibilityListener?.unregister()
    }

    fun clearFocus() {
        // Posted so it runs after the current message: whatever view has focus loses it, and root
        // takes it instead.
        root.post {
            activity.currentFocus?.apply {
                clearFocus()
            }
            root.requestFocus()
        }
    }

    fun showFrameTaskComplete() {
        // Completion state shows the complete frame and hides both the send button and the field
        // list.
        frameTaskComplete.visibility = View.VISIBLE
        sendButton.visibility = View.GONE
        listLayout.visibility = View.GONE
    }

    fun setTitleText(text: String) {
        titleText.text = text
    }

    fun setSubtitleText(text: String) {
        // The subtitle is not set here directly; the converted HTML and the view are handed to
        // deepLinkHandler, and then the line limit is fixed.
        deepLinkHandler.handle(subtitleText, toHtml(text))
        subtitleText.fixMaxLines()
    }

    fun hideRetryBtn() {
        retryBtn.visibility = View.GONE
    }

    fun showWarnImage() {
        warnImage.visibility = View.VISIBLE
    }

    fun setEmptyStateListener(emptyStateListener: OnEmptyStateListener?) {
        this.emptyStateListener = emptyStateListener
    }

    fun showTaskNotAvailableToast() {
        // The three toast methods differ only in their message; each shows a long notification
        // anchored on root.
        Notifier.notify(
            root,
            R.string.tasks_task_unavailable_refresh_page_19001_error,
            Notifier.Length.LONG
        )
    }

    fun showFieldNotAvailableToast() {
        Notifier.notify(
            root,
            R.string.tasks_field_unavailable_refresh_page_19002_error,
            Notifier.Length.LONG
        )
    }

    fun showLimitReachedToast() {
        Notifier.notify(
            root,
            R.string.tasks_answers_limit_reached_refresh_page_19009_error,
            Notifier.Length.LONG
        )
    }
}
