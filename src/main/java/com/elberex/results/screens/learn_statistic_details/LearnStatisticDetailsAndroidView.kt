/*
 * Shows one learning statistic on screen: start and report dates, an image, a try counter, the
 * training name and a certificate card. The presenter drives the screen by calling the setters
 * here, and clicks on the navigation button and on the certificate card are sent back to it. Dates
 * arrive in seconds and are shown as dd.MM.yyyy.
 */
package com.elberex.results.screens.learn_statistic_details

import android.view.View
import android.widget.TextView
import com.elberex.core.data.api.Image
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.data.Certificate
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.results.R
import com.elberex.results.view.StatisticCommonAndroidView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

class LearnStatisticDetailsAndroidView @Inject constructor(
        private val timeHandler: ElberexTimeHandler
) : StatisticCommonAndroidView<LearnStatisticDetailsPresenter>() {

    /**
     * Each lazy lookup runs once, on first access, and keeps its result, so root must already hold
     * the inflated layout before any setter is first called.
     */
    private val startDate: TextView by lazy {
        root.findViewById<TextView>(R.id.start_date)
    }

    private val reportDate: TextView by lazy {
        root.findViewById<TextView>(R.id.report_date)
    }

    private val image: ElberexImageComponentView by lazy {
        root.findViewById<ElberexImageComponentView>(R.id.image)
    }

    private val tries: TextView by lazy {
        root.findViewById<TextView>(R.id.tries)
    }

    private val trainingName: TextView by lazy {
        root.findViewById<TextView>(R.id.materialName)
    }

    private val certificate: View by lazy {
        root.findViewById<View>(R.id.certificate)
    }

    /**
     * Only the nav_training button gets a listener here, and a click forwards to the presenter
     * with no arguments.
     */
    override fun bindView(view: View) {
        view.findViewById<View>(R.id.nav_training).setOnClickListener {
            presenter.onGoToTrainingClick()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_learn_statistic_details
    }

    fun setStartDate(startTimestamp: Long) {
        // A new formatter is built on every call, so no formatter instance is shared between
        // calls.
        val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        // timestamp is given in seconds
        val date = Date(startTimestamp * 1000)
        // For example, startTimestamp 86400 becomes Date(86400000), which shows as 02.01.1970 when
        // the default time zone is UTC.
        startDate.text = format.format(date)
    }

    fun setEmptyStartDate() {
        // Both empty-date cases use the same hint string.
        startDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setReportDate(reportTimestamp: Long) {
        val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())
        val date = Date(reportTimestamp * 1000)
        reportDate.text = format.format(date)
    }

    fun setEmptyReportDate() {
        reportDate.text = context.getString(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setImage(image: Image?) {
        this.image.setImage(image)
    }

    fun setTries(turn: Int, turnsCount: Int) {
        // Both values are formatted with %s, so setTries(2, 5) shows 2/5.
        tries.text = String.format("%1\$s/%2\$s", turn, turnsCount)
    }

    fun setTrainingName(name: String?) {
        // A null name shows as empty text in the TextView.
        trainingName.text = name
    }

    /**
     * The card stays as the layout defines it until this is called, and then it is made visible.
     */
    fun setCertificate(certificate: Certificate) {
        this.certificate.apply {
            // This lookup searches only inside the certificate card, so it finds the card's own
            // image view and not the screen image field. Passing null clears that image.
            findViewById<ElberexImageComponentView>(R.id.image).setImage(null)
            findViewById<TextView>(R.id.title).setText(R.string.common_certificate_text)
            // The description is the received-date label, a space, and then the receiving date
            // converted by timeHandler. The label is read through the outer view's context,
            // because inside apply the receiver is the card view.
            findViewById<TextView>(R.id.description).text = String.format("%s %s",
                    this@LearnStatisticDetailsAndroidView.context.getString(R.string.common_certificate_received_date_text),
                    timeHandler.convertLongToDateString(certificate.receivingDate))
            visibility = View.VISIBLE
            // The click hands the same Certificate object back to the presenter.
            setOnClickListener { presenter.onClickCertificate(certificate) }
        }
    }
}
