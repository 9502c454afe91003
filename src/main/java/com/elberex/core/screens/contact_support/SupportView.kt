/*
 * Inflates the support layout, titles the screen and fills four rows (mail, phone, FAQ, Telegram)
 * from the configured contacts. Each row's tap goes back to the presenter, which calls openLink
 * for the FAQ.
 */
package com.elberex.core.screens.contact_support

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.annotation.StringRes
import com.elberex.core.R
import com.elberex.core.services.configuration.data.ConfigurationSupportBean
import com.elberex.screens.android.screen.base.AndroidView

/**
 * One row a contact; a contact the configuration leaves empty has no row.
 */
open class SupportView : AndroidView<SupportPresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_support

    override fun bindView(view: View) {
        super.bindView(view)
        title = context.getString(R.string.common_support_title)
    }

    fun setContacts(support: ConfigurationSupportBean) {
        showRow(R.id.support_mail, R.string.common_support_mail_text, support.mail) { presenter.onMailClick() }
        showRow(R.id.support_phone, R.string.common_support_phone_text, support.phone) { presenter.onPhoneClick() }
        // The FAQ row is visible only when faq is non-empty, so a tap on it reads faq as non-null.
        showRow(R.id.support_faq, R.string.common_support_faq_text, support.faq) { presenter.onFaqClick(support.faq!!) }
        showRow(R.id.support_telegram, R.string.common_support_telegram_text, support.telegram) { presenter.onTelegramClick() }
    }

    private fun showRow(@IdRes id: Int, @StringRes label: Int, value: String?, onClick: () -> Unit) {
        val row = root.findViewById<TextView>(id)
        // A null or empty value hides the row; its text and click listener are still set.
        row.visibility = if (value.isNullOrEmpty()) View.GONE else View.VISIBLE
        // The value is passed as a format argument of the label string.
        row.text = context.getString(label, value)
        row.setOnClickListener { onClick() }
    }

    /**
     * ACTION_VIEW on the parsed link lets the system pick the app that opens it, started from the
     * view's context.
     */
    fun openLink(url: String) = context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
