package com.elberex.core.view

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.dp

/**
 * The app's button, drawn in one of its styles: filled with the accent colour, outlined with it,
 * or as plain accent text. As a download button it also shows an icon and the part downloaded.
 */
class ElberexButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : AppCompatButton(context, attrs, defStyleAttr) {

    enum class Style {
        Filled, Outlined, Text
    }

    init {
        // This runs before progress and progressPaint, declared below, are initialised, so
        // setStyle must not use them.
        isAllCaps = false
        setStyle(Style.Filled)
    }

    fun setStyle(style: Style) {
        // A disabled button is drawn in the disabled colour instead of the accent.
        val accent = ColorStateList(arrayOf(intArrayOf(-android.R.attr.state_enabled), intArrayOf()),
            intArrayOf(ContextCompat.getColor(context, R.color.disabled), ContextCompat.getColor(context, R.color.secondary)))
        background = GradientDrawable().apply {
            cornerRadius = context.dp(4f).toFloat()
            // Outlined and Text have a transparent fill, and only Outlined gets the 1dp accent
            // stroke.
            color = if (style == Style.Filled) accent else ColorStateList.valueOf(Color.TRANSPARENT)
            if (style == Style.Outlined) setStroke(context.dp(1f), accent)
        }
        setTextColor(if (style == Style.Filled) ColorStateList.valueOf(Color.WHITE) else accent)
    }

    /** Percent of a download drawn over the button, 0 for none. */
    private var progress = 0

    /**
     * White at alpha 0x40, about a quarter opaque, laid over the button.
     */
    private val progressPaint = Paint().apply { color = 0x40FFFFFF }

    /**
     * Passing 0 for the other sides clears the top, right and bottom drawables.
     */
    fun setLeftDrawable(@DrawableRes drawable: Int) = setCompoundDrawablesWithIntrinsicBounds(drawable, 0, 0, 0)

    fun setProgress(percent: Int) {
        progress = percent
        invalidate()
    }

    /**
     * The download control's style codes: 2 is outlined, any other filled.
     */
    fun setBackground(style: Int) = setStyle(if (style == 2) Style.Outlined else Style.Filled)

    override fun onDraw(canvas: Canvas) {
        // The bar is drawn only from 1 to 99 percent, e.g. 30 on a 200px button fills 60px. It is
        // drawn before super so the text stays on top.
        if (progress in 1..99) canvas.drawRect(0f, 0f, width * progress / 100f, height.toFloat(), progressPaint)
        super.onDraw(canvas)
    }
}
