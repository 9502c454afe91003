package com.elberex.results.view

import android.view.View
import android.widget.TextView
import com.elberex.core.string
import com.elberex.results.R
import com.elberex.screens.android.screen.base.AndroidView

/**
 * Base of the results' statistic screens: their title and the score a result earned.
 */
abstract class StatisticCommonAndroidView<P> : AndroidView<P>() {

    override fun getTitle(): String = context.string(R.string.myresults_section_title)

    /** "7 of 10 points"; no line for a material without points. */
    fun setScore(score: Int, max: Int) {
        root.findViewById<TextView>(R.id.score).apply {
            // A max of zero or less hides the line; the text is set either way.
            visibility = if (max > 0) View.VISIBLE else View.GONE
            text = context.getString(R.string.myresults_score_text, score, max)
        }
    }
}
