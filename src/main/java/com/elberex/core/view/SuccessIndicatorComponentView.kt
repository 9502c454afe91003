/*
 * An image view that shows one status marker, picking its background drawable and visibility from
 * a Status value. Every named setter routes through setStatus, so the mapping from status to
 * drawable lives in one place. When it is rendered in the layout editor (isInEditMode), each
 * constructor shows the success marker but keeps the visibility that was declared in XML.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import com.elberex.core.R

class SuccessIndicatorComponentView : AppCompatImageView {

    constructor(context: Context) : super(context) {
        // setSuccess forces VISIBLE, so the declared visibility is saved and then put back. The
        // preview shows the icon without overriding the visibility set in XML.
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
            context, attrs,
            defStyleAttr
    ) {
        if (isInEditMode) {
            val visibility = visibility
            setSuccess()
            setVisibility(visibility)
        }
    }

    /**
     * The _GLOBAL variants map to drawables without a border, while SUCCESS, FAILURE and PROGRESS
     * use bordered ones.
     */
    enum class Status {
        SUCCESS,
        FAILURE,
        PROGRESS,
        NONE,
        SUCCESS_GLOBAL,
        FAILURE_GLOBAL,
        NEW
    }

    /**
     * Every status except NONE makes the view VISIBLE and replaces its background. NONE only sets
     * the view to GONE and leaves the old background in place, so the next visible status swaps
     * that background out.
     */
    fun setStatus(status: Status) {
        when (status) {
            Status.SUCCESS -> {
                setVisibility(View.VISIBLE)
                setBackgroundResource(R.drawable.ic_success_with_border)
            }
            Status.FAILURE -> {
                setVisibility(View.VISIBLE)
                setBackgroundResource(R.drawable.ic_wrong_with_border)
            }
            Status.PROGRESS -> {
                setVisibility(View.VISIBLE)
                setBackgroundResource(R.drawable.ic_in_progress_with_boder)
            }
            Status.SUCCESS_GLOBAL -> {
                setVisibility(View.VISIBLE)
                setBackgroundResource(R.drawable.ic_success)
            }
            Status.FAILURE_GLOBAL -> {
                setVisibility(View.VISIBLE)
                setBackgroundResource(R.drawable.ic_wrong)
            }
            Status.NEW -> {
                setVisibility(View.VISIBLE)
                setBackgroundResource(R.drawable.ic_new_marker)
            }
            Status.NONE -> {
                setVisibility(View.GONE)
            }
        }
    }

    fun setSuccess() {
        setStatus(Status.SUCCESS)
    }

    fun setFailure() {
        setStatus(Status.FAILURE)
    }

    fun setInProgress() {
        setStatus(Status.PROGRESS)
    }

    fun setSuccessGlobal() {
        setStatus(Status.SUCCESS_GLOBAL)
    }

    fun setFailureGlobal() {
        setStatus(Status.FAILURE_GLOBAL)
    }

    fun clear() {
        setStatus(Status.NONE)
    }

    fun setNew() {
        setStatus(Status.NEW)
    }
}
