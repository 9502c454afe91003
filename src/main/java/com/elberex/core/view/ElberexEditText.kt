package com.elberex.core.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.appcompat.widget.AppCompatEditText

/**
 * The app's input field: a drawable at its right end runs the right action when tapped (clear,
 * show password, scan), and the error it was given can be hidden and shown again.
 */
class ElberexEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = androidx.appcompat.R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    private var drawableRight: Drawable? = null
    private var actionRight: OnClickListener? = null
    private var isActionRightShown = true
    private var errorText: CharSequence? = null

    fun setDrawableRight(drawable: Drawable?) {
        drawableRight = drawable
        invalidateActionRight()
    }

    /**
     * The action gets this field as its view.
     */
    fun setActionRight(action: OnClickListener?) {
        actionRight = action
    }

    fun showActionRight() {
        isActionRightShown = true
        invalidateActionRight()
    }

    fun hideActionRight() {
        isActionRightShown = false
        invalidateActionRight()
    }

    private fun invalidateActionRight() {
        val drawables = compoundDrawablesRelative
        // These are the relative slots: index 2 is the end side, and the other three keep their
        // drawables.
        setCompoundDrawablesRelativeWithIntrinsicBounds(
            drawables[0], drawables[1], if (isActionRightShown) drawableRight else null, drawables[3]
        )
    }

    override fun setError(error: CharSequence?) {
        // Kept so that hideError and showError can bring it back.
        errorText = error
        super.setError(error)
    }

    override fun setError(error: CharSequence?, icon: Drawable?) {
        errorText = error
        super.setError(error, icon)
    }

    fun showError() {
        super.setError(errorText)
    }

    /**
     * Hides the error and keeps it for showError.
     */
    fun hideError() {
        val text = errorText
        // TextView's one-argument setError calls the two-argument one, which is overridden here
        // and would set errorText to null. The saved text is therefore put back afterwards.
        super.setError(null)
        errorText = text
    }

    /**
     * The text cannot be typed; the field still takes clicks.
     */
    fun readOnly() {
        // Only focus is turned off, so click listeners still fire.
        isFocusable = false
        isFocusableInTouchMode = false
        isCursorVisible = false
    }

    fun writeOnly() {
        isFocusable = true
        isFocusableInTouchMode = true
        isCursorVisible = true
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = actionRight
        val drawable = compoundDrawablesRelative[2]
        // The tap zone is the drawable's width just inside the right padding.
        if (action != null && drawable != null && event.x >= width - paddingRight - drawable.intrinsicWidth) {
            if (event.action == MotionEvent.ACTION_UP) action.onClick(this)
            // Every event in the zone is consumed, so down and move never reach the text, and only
            // the up runs the action.
            return true
        }
        return super.onTouchEvent(event)
    }
}
