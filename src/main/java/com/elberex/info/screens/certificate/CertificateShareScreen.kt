/*
 * Shows a received certificate as one line of text and shares that same text through the system
 * chooser. The presenter builds the text from the certificate's receiving date in the device's
 * date format, shows it once the view exists, and hands it to the view again when the share button
 * is pressed.
 */
package com.elberex.info.screens.certificate

import android.content.Intent
import android.text.format.DateFormat
import android.view.View
import android.widget.TextView
import com.elberex.core.data.Certificate
import com.elberex.info.InfoRouter
import com.elberex.info.R
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import java.util.Date
import javax.inject.Inject

/**
 * Carries the certificate the screen shows.
 */
class CertificateArguments(val certificate: Certificate) : ScreenArguments

/**
 * A received certificate, with the button that shares it as text.
 */
class CertificateShareScreen @Inject constructor(presenter: CertificateSharePresenter, view: CertificateShareAndroidView) :
    Screen<InfoRouter, CertificateSharePresenter, CertificateShareAndroidView, Interactor, CertificateArguments>(presenter, view, Interactor())

/**
 * The text is built again on each read. The receiving date is multiplied by 1000 into milliseconds
 * for Date, so 86400 gives one day after the epoch.
 */
class CertificateSharePresenter : Presenter<InfoRouter, CertificateShareAndroidView, Interactor, CertificateArguments>() {

    /** The certificate as text; its date comes in seconds. */
    val text get() = view.context.getString(R.string.info_certificate_received,
        DateFormat.getDateFormat(view.context).format(Date(arguments.certificate.receivingDate * 1000)))

    override fun viewCreated() {
        setTitle(view.context.getString(R.string.info_certificate))
        view.show(text)
    }

    /**
     * Shares exactly the text that is shown.
     */
    fun onShareClick() = view.share(text)
}

class CertificateShareAndroidView : AndroidView<CertificateSharePresenter>() {

    override fun getLayoutId(): Int = R.layout.screen_info_certificate

    override fun bindView(view: View) {
        view.findViewById<View>(R.id.share).setOnClickListener { presenter.onShareClick() }
    }

    fun show(text: String) {
        root.findViewById<TextView>(R.id.title).text = text
    }

    /**
     * A chooser with no title lets the user pick the app, which gets the text as EXTRA_TEXT of
     * type text/plain.
     */
    fun share(text: String) = context.startActivity(Intent.createChooser(
        Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, text), null))
}
