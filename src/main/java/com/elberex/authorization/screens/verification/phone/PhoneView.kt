/*
 * Phone verification screen: shows a list of verification components from a VerificationAdapter,
 * plus a send button, a progress bar and a version label. The presenter drives it through setData,
 * setProgress, the toast and error helpers, and the show/hide/enable/disable button calls.
 * bindView registers this view for keyboard open/close events, and destroy unregisters it. While
 * the keyboard is open, the version label and the send button are hidden. The button visibility
 * the presenter sets is overwritten on the next keyboard change.
 */
package com.elberex.authorization.screens.verification.phone

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class PhoneView : AndroidListView<PhonePresenter, VerificationAdapter>(), KeyboardVisibilityEventListener {

    private val toolBar: Toolbar by lazy { root.findViewById<Toolbar>(R.id.toolbar) }
    private val progressBar: ProgressBar by lazy { root.findViewById<ProgressBar>(R.id.progress_bar) }
    private val stringProvider =  BaseApp.getApplication().getAssembly()
            .getInstance(AuthorizationStringProvider::class.java)

    /**
     * Handle from the keyboard event registration; it stays null until bindView runs and is used
     * to unregister.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    override fun bindView(view: View) {
        super.bindView(view)

        sendBtn.text = stringProvider.getCodeText()

        root.isFocusableInTouchMode = true
        // Drops any earlier registration first, so calling bindView again does not leave two
        // listeners reacting to the keyboard.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
        toolBar.setNavigationOnClickListener {
            // Closes the keyboard before the presenter navigates back.
            hideKeyboard()
            presenter.back()
        }
        sendBtn.setOnClickListener { presenter.onSendBtnClick() }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_verification
    }

    override fun destroy() {
        super.destroy()
        keyboardVisibilityEventListener?.unregister()
    }

    fun showToast(text: String) {
        Notifier.notify(root, text, Notifier.Length.LONG)
    }

    override fun createAdapter(): VerificationAdapter = VerificationAdapter(presenter)

    fun hideSendBtn() {
        sendBtn.visibility = View.GONE
    }

    fun showSendBtn() {
        sendBtn.visibility = View.VISIBLE
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    fun disableSendBtn() {
        sendBtn.isEnabled = false
    }

    fun enableSendBtn() {
        sendBtn.isEnabled = true
    }

    /**
     * Max is set before progress because ProgressBar clamps progress to the current max; for
     * setProgress(4, 5) over an old max of 3, the reverse order would store 3.
     */
    fun setProgress(progress: Int, maxProgress: Int){
        progressBar.max = maxProgress
        progressBar.progress = progress
        progressBar.animate()
    }

    /**
     * Also overrides presenter-driven button visibility: a keyboard close always shows the send
     * button, even after hideSendBtn.
     */
    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isOpen) {
            version.visibility = View.GONE
            hideSendBtn()
        } else {
            version.visibility = View.VISIBLE
            showSendBtn()
        }
    }

    /**
     * Lazy lookups declared below their first use; they resolve on first access, so root must
     * already be bound.
     */
    private val sendBtn: ElberexButtonView by lazy { root.findViewById<ElberexButtonView>(R.id.send_btn) }
    private val version: View by lazy { root.findViewById<View>(R.id.version) }

    fun showNetworkError(){
        Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)
    }
}
