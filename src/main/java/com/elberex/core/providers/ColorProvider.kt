/*
 * Maps each named result state to a color resource ID, leaving the caller to resolve the actual
 * color value.
 */
package com.elberex.core.providers

import com.elberex.core.R

class ColorProvider {

    fun getCorrectColor(): Int = R.color.correct
    fun getWrongColor(): Int = R.color.wrong
    fun getAppointedColor(): Int = R.color.appointed
    fun getDisabledColor(): Int = R.color.disabled
    fun getHighEmphasisColor(): Int = R.color.highEmphasis
    fun getNotStartedColor(): Int = R.color.notStarted
    fun getSecondaryColor(): Int = R.color.secondary
}
