package com.elberex.myteam.widgets

import androidx.annotation.ColorRes

/**
 * One count of the team header: the [value], its label ([title]; null keeps the label shown) and
 * a colour for both (0 keeps the default).
 */
class PartDescription(val value: CharSequence, val title: CharSequence?, @ColorRes val color: Int = 0)
