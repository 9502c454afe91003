/*
 * Inflates the indicator layout and sets status on it after the base attributes; the hard cast
 * throws unless the root is an IndicatorComponentView.
 */
package com.elberex.core.experemental.view

import android.view.View
import com.elberex.core.R
import com.elberex.core.view.IndicatorComponentView

class IndicatorViewDsl(val status: IndicatorComponentView.Status) : InflatableViewDsl(R.layout.dsl_indicator) {

    override fun applyAttrs(view: View) {
        super.applyAttrs(view)
        (view as IndicatorComponentView).setStatus(status)
    }

}
