/*
 * Shows one of four status icons as the view's background and makes the view visible whenever a
 * status is set. In the layout editor each constructor previews the completed icon but keeps the
 * visibility declared in the layout, since setStatus would otherwise force it to VISIBLE.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class IndicatorComponentView : AppCompatImageView {
    constructor(context: Context) : super(context) {
        if (isInEditMode) {
            val visibility = this.visibility
            setCompleted()
            this.visibility = visibility
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val visibility = this.visibility
            setCompleted()
            this.visibility = visibility
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        if (isInEditMode) {
            val visibility = this.visibility
            setCompleted()
            this.visibility = visibility
        }
    }

    /**
     * Every status sets VISIBLE, so hiding the indicator is up to the caller. The icon goes in the
     * background, so any image source set on the view draws over it.
     */
    fun setStatus(status: Status) {
        when (status) {
            Status.CHECKING -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_checking)
            }
            Status.COMPLETED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_completed)
            }
            Status.FAILED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_failed)
            }
            Status.CHANGED -> {
                visibility = VISIBLE
                setBackgroundResource(R.drawable.ic_changed)
            }
        }
    }

    fun setCompleted() {
        setStatus(Status.COMPLETED)
    }

    enum class Status {
        CHECKING, COMPLETED, FAILED, CHANGED;
    }
}
