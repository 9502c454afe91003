/*
 * Loads a drawable resource and tints it with a colour resource. mutate comes first so the tint
 * does not reach other drawables loaded from the same resource; a missing drawable throws at the
 * !! assertion.
 */
package com.elberex.core.utils

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat

object TintUtils {

    /**
     * A copy of the drawable tinted with the colour.
     */
    @JvmStatic
    fun setDrawableTint(context: Context, @DrawableRes drawable: Int, @ColorRes color: Int): Drawable =
        DrawableCompat.wrap(ContextCompat.getDrawable(context, drawable)!!.mutate()).apply {
            DrawableCompat.setTint(this, ContextCompat.getColor(context, color))
        }
}
