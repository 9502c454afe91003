package com.elberex.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.view.View

/**
 * Drawing views outside a window.
 */
object ViewUtils {

    /**
     * Lays the view out at its own size and draws it into a drawable, e.g. a layout used as a menu
     * icon.
     */
    @JvmStatic
    fun convertLayoutToImage(context: Context, view: View): Drawable {
        // UNSPECIFIED lets the view take the size it wants, with no limit from a parent.
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        view.measure(unspecified, unspecified)
        view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        // At least one pixel each way, because createBitmap throws for a zero width or height,
        // e.g. an empty layout.
        val bitmap = Bitmap.createBitmap(view.measuredWidth.coerceAtLeast(1), view.measuredHeight.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return BitmapDrawable(context.resources, bitmap)
    }
}
