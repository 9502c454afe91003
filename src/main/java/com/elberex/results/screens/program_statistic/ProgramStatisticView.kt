/*
 * Fills the program statistic screen. bindView hides the tries block, relabels the navigation
 * button and sends its click to the presenter, and refreshProgram then calls the setters. Each
 * setter looks up its view from root on every call instead of caching it. Dates arrive in seconds
 * and are shown as dd.MM.yyyy.
 */
package com.elberex.results.screens.program_statistic

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.data.api.Image
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.string
import com.elberex.core.view.ElberexButtonView
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class ProgramStatisticView : AndroidView<ProgramStatisticPresenter>() {

    /**
     * Both date setters share this one formatter instance. SimpleDateFormat is not synchronized,
     * so they should be called from a single thread.
     */
    private val format = SimpleDateFormat("dd.MM.yyyy", Locale.getDefault())

    override fun bindView(view: View) {
        view.findViewById<LinearLayout>(R.id.tires_layout).visibility = View.GONE
        view.findViewById<ElberexButtonView>(R.id.nav_training)
                .setText(R.string.myresults_goto_learning_journey_button_text)
        view.findViewById<ElberexButtonView>(R.id.nav_training).setOnClickListener {
            presenter.onGoToProgramClick()
        }
    }

    override fun getTitle(): String {
        return context.string(R.string.myresults_section_title)
    }

    override fun getLayoutId(): Int {
        return R.layout.screen_program_details
    }

    fun setStartDate(seconds: Long) {
        // Multiplying by 1000L keeps the arithmetic in Long, so 1700000000 seconds becomes
        // 1700000000000 ms without overflow.
        root.findViewById<TextView>(R.id.start_date).text = format.format(Date(seconds * 1000L))
    }

    fun showNoStartDate() {
        root.findViewById<TextView>(R.id.start_date).text =
                context.string(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setEndDate(seconds: Long) {
        root.findViewById<TextView>(R.id.report_date).text = format.format(Date(seconds * 1000L))
    }

    fun showNoEndDate() {
        root.findViewById<TextView>(R.id.report_date).text =
                context.string(R.string.myresults_stat_report_no_date_hint_text)
    }

    fun setName(value: String) {
        root.findViewById<TextView>(R.id.materialName).text = value
    }

    fun setPercent(value: Int) {
        // The percent label is made visible whenever a value is set. For example, 75 shows as
        // "75%" because %% produces a literal percent sign.
        root.findViewById<TextView>(R.id.results_checking).visibility = View.VISIBLE
        root.findViewById<TextView>(R.id.results_checking).text = "%s%%".format(value)
    }

    fun setImage(value: Image?) {
        root.findViewById<ElberexImageComponentView>(R.id.image).setImage(value)
    }
}
