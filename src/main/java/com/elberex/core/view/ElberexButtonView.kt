package com.elberex.core.view

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.core.content.ContextCompat
import com.elberex.core.R
import com.elberex.core.dp

/**
 * The app's button, drawn in one of its styles: filled with the accent colour, outlined with it,
 * or as plain accent text.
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
        isAllCaps = false
        setStyle(Style.Filled)
    }

    fun setStyle(style: Style) {
        val accent = ContextCompat.getColor(context, R.color.secondary)
        background = GradientDrawable().apply {
            cornerRadius = context.dp(4f).toFloat()
            setColor(if (style == Style.Filled) accent else Color.TRANSPARENT)
            if (style == Style.Outlined) setStroke(context.dp(1f), accent)
        }
        setTextColor(if (style == Style.Filled) Color.WHITE else accent)
    }
}
