/*
 * Shows the email verification screen as a list built by VerificationAdapter, with a send button,
 * progress bar, toolbar and version label around it. bindView sets the button text, wires toolbar
 * and button clicks to the presenter, and registers for keyboard visibility events on the
 * activity. While the keyboard is open, the version label and send button are hidden, and they
 * come back when it closes. The presenter drives the rest through setData, setProgress, enabling
 * or disabling the button, toasts and the skip dialog.
 */
package com.elberex.authorization.screens.verification.email

import android.view.View
import android.widget.ProgressBar

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar

import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView

import kotlin.math.min

import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEvent
import net.yslibrary.android.keyboardvisibilityevent.KeyboardVisibilityEventListener
import net.yslibrary.android.keyboardvisibilityevent.Unregistrar

class EmailView : AndroidListView<EmailPresenter, VerificationAdapter>(),
    KeyboardVisibilityEventListener {

    /**
     * Handle from the keyboard listener registration, kept so it can be unregistered on the next
     * bindView and on destroy.
     */
    private var keyboardVisibilityEventListener: Unregistrar? = null

    private val version by lazy {
        root.findViewById<View>(R.id.version)
    }

    private val progressBar by lazy {
        root.findViewById<ProgressBar>(R.id.progress_bar)
    }

    private val toolBar by lazy {
        root.findViewById<Toolbar>(R.id.toolbar)
    }

    private val sendBtn by lazy {
        root.findViewById<ElberexButtonView>(R.id.send_btn)
    }

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)

    override fun getLayoutId(): Int = R.layout.screen_verification

    override fun bindView(view: View) {
        super.bindView(view)
        sendBtn.text = stringProvider.getCodeText()
        root.isFocusableInTouchMode = true
        // Drops any earlier registration before making a new one, so repeated bindView calls do
        // not stack listeners on the activity.
        keyboardVisibilityEventListener?.unregister()
        keyboardVisibilityEventListener = KeyboardVisibilityEvent.registerEventListener(activity, this)
        toolBar.setNavigationOnClickListener {
            // Hides the keyboard before going back so it is not left open after this screen
            // closes.
            hideKeyboard()
            presenter.back()
        }
        sendBtn.setOnClickListener {
            presenter.onSendBtnClick()
        }
    }

    override fun destroy() {
        super.destroy()
        keyboardVisibilityEventListener?.unregister()
    }

    fun showToastMaxInvalidCode() = Notifier.notify(root, R.string.auth_recover_code_limit_5008_error, Notifier.Length.LONG)

    fun showToast(text: String?) = Notifier.notify(root, text, Notifier.Length.LONG)

    override fun createAdapter() =
        VerificationAdapter(presenter)

    fun hideSendBtn() {
        sendBtn.visibility = View.GONE
    }

    fun showSendBtn() {
        sendBtn.visibility = View.VISIBLE
    }

    fun setData(data: List<ComponentData>) {
        adapter.setItems(data)
    }

    override fun onVisibilityChanged(isOpen: Boolean) {
        if (isOpen) {
            version.visibility = View.GONE
            hideSendBtn()
        } else {
            version.visibility = View.VISIBLE
            showSendBtn()
        }
    }

    fun showNetworkError() = Notifier.notify(root, R.string.common_internet_connect_error_alert_text, Notifier.Length.LONG)

    fun disableSendBtn() = sendBtn.setEnabled(false)

    fun enableSendBtn() = sendBtn.setEnabled(true)

    /**
     * Sets the maximum before the progress because ProgressBar clamps progress to its current max;
     * in the other order, progress 7 with an old max of 5 would be stored as 5.
     */
    fun setProgress(progress: Int, maxProgress: Int) {
        progressBar.max = maxProgress
        progressBar.progress = progress
        progressBar.animate()
    }

    fun showSkipDialog(onAccept: () -> Unit) {
        val dialog = AlertDialog.Builder(context)
            .setPositiveButton(R.string.auth_info_email_skip_verification_button_text) { _, _ ->
                hideKeyboard()
                // The dialog closes itself after either button; the positive path also hides the
                // keyboard before running the caller's action.
                onAccept()
            }
            .setNegativeButton(android.R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .setTitle(R.string.auth_info_email_skip_verification_title_text)
            .setMessage(R.string.auth_verif_email_ok_btn_hint_text)
            .show()

        // Caps the dialog width at the screen width: on a 1080 px wide screen with a larger
        // auth_email_dialog_width, the dialog becomes 1080 px wide.
        val windowWidth = dialog.context.resources.displayMetrics.widthPixels
        val dialogWidth = min(windowWidth, dialog.context.resources.getDimensionPixelSize(R.dimen.auth_email_dialog_width))

        // Resized after show(), once the dialog's window exists, and its height is kept as the
        // window already has it.
        dialog.window?.apply {
            setLayout(dialogWidth, attributes.height)
        }
    }
}
