/*
 * Shows the code step on the shared verification layout. The button sends the code, the toolbar's
 * back hides the keyboard first, and a progress bar shows the registration step.
 */
package com.elberex.authorization.screens.verification.code

import android.view.View
import android.widget.ProgressBar
import androidx.appcompat.widget.Toolbar
import com.elberex.authorization.R
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.core.data.ComponentData
import com.elberex.core.services.Notifier
import com.elberex.core.view.ElberexButtonView
import com.elberex.screens.android.screen.list.AndroidListView

/**
 * The code step on the verification layout; its button sends the code.
 */
class CodeView : AndroidListView<CodePresenter, VerificationAdapter>() {

    /**
     * Lazy, so it is first read in bindView, once root exists.
     */
    private val sendBtn by lazy { root.findViewById<ElberexButtonView>(R.id.send_btn) }

    override fun getLayoutId(): Int = R.layout.screen_verification

    override fun bindView(view: View) {
        super.bindView(view)
        sendBtn.setText(R.string.auth_verif_confirm_button_text)
        sendBtn.setOnClickListener { presenter.onSendBtnClick() }
        // The keyboard is hidden before the presenter leaves the step.
        view.findViewById<Toolbar>(R.id.toolbar).setNavigationOnClickListener {
            hideKeyboard()
            presenter.back()
        }
    }

    /**
     * The presenter is the listener, so input changes reach onComponentClick.
     */
    override fun createAdapter() = VerificationAdapter(presenter)

    fun setData(data: List<ComponentData>) = adapter.setItems(data)

    fun setSendEnabled(enabled: Boolean) {
        sendBtn.isEnabled = enabled
    }

    fun setProgress(progress: Int, maxProgress: Int) {
        val progressBar = root.findViewById<ProgressBar>(R.id.progress_bar)
        // max is set before progress because ProgressBar clamps progress to the current max. With
        // an old max of 2, step 3 would otherwise show as 2.
        progressBar.max = maxProgress
        progressBar.progress = progress
    }

    fun showToast(text: String) = Notifier.notify(root, text, Notifier.Length.LONG)
}
