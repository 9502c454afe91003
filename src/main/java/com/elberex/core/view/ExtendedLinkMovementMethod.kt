/*
 * Lets LinkMovementMethod handle each touch first. On a finger lift it maps the touch point to a
 * text offset and calls the listener when a ClickableSpan covers that offset. It returns the
 * parent's answer unchanged, so the listener never decides whether the touch counts as handled.
 */
package com.elberex.core.view

import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.MotionEvent
import android.widget.TextView

/**
 * Opens the links of a text as LinkMovementMethod does and tells the listener each time one is
 * tapped.
 */
class ExtendedLinkMovementMethod(private val listener: OnClickListener) : LinkMovementMethod() {

    interface OnClickListener {
        fun onLinkClick()
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable, event: MotionEvent): Boolean {
        val handled = super.onTouchEvent(widget, buffer, event)
        if (event.action == MotionEvent.ACTION_UP) {
            val layout = widget.layout ?: return handled
            // Touch coordinates are shifted by padding and scroll to reach the layout's own
            // coordinates before the line and offset lookup.
            val line = layout.getLineForVertical(event.y.toInt() - widget.totalPaddingTop + widget.scrollY)
            val offset = layout.getOffsetForHorizontal(line, event.x - widget.totalPaddingLeft + widget.scrollX)
            if (buffer.getSpans(offset, offset, ClickableSpan::class.java).isNotEmpty()) listener.onLinkClick()
        }
        return handled
    }
}
