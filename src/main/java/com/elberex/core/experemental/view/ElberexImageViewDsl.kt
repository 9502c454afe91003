/*
 * Inflates the round image layout and lets the caller pick a shape before building. applyAttrs
 * runs the base attributes first, then passes the chosen style to the ElberexImageComponentView.
 */
package com.elberex.core.experemental.view

import android.view.View
import com.elberex.core.R
import com.elberex.core.view.ElberexImageComponentView

class ElberexImageViewDsl(var style: ElberexImageComponentView.Style? = null) : InflatableViewDsl(R.layout.dsl_material_image_round) {

    /**
     * round, square and circle each overwrite style, so the last one called before building wins;
     * square selects Style.Squad.
     */
    fun round() {
        style = ElberexImageComponentView.Style.Round
    }

    fun square() {
        style = ElberexImageComponentView.Style.Squad
    }

    fun circle() {
        style = ElberexImageComponentView.Style.Circle
    }

    /**
     * Style is applied only if the view is an ElberexImageComponentView and a style was chosen.
     */
    override fun applyAttrs(view: View) {
        super.applyAttrs(view)
        (view as? ElberexImageComponentView)?.apply {
            this@ElberexImageViewDsl.style?.let {
                setStyle(it)
            }
        }
    }

}
