/*
 * Text view that shows a StatusMaterial both as drawable state and, on request, as text. Assigning
 * status stores it and refreshes drawable state, which calls onCreateDrawableState to add the
 * matching custom attribute so state-list resources can style each status. invalidateText sets the
 * label on its own, so it must be called again after a status change for the text to follow. Every
 * constructor resets the status to NONE.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.elberex.core.R
import com.elberex.core.data.StatusMaterial

class StatusTextView : AppCompatTextView {

    var status: StatusMaterial? = StatusMaterial.NONE
        /**
         * Renamed on the JVM because the generated setter would have the same signature as
         * setStatus below; both paths store the value and refresh drawable state.
         */
        @JvmName("setStatusValue") set(value) {
            field = value
            refreshDrawableState()
        }

    /**
     * Calls the status setter, so the drawable state is refreshed as well.
     */
    fun setStatus(status: StatusMaterial?) { this.status = status }

    constructor(context: Context) : super(context) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        init()
    }

    fun init() {
        status = StatusMaterial.NONE
    }

    /**
     * Sets the label for the current status, choosing the feminine string when isFemale is true
     * for SUCCESS, FAILURE, NEW and ASSIGNED; for example FAILURE with isFemale true uses
     * common_failed_fem_gen_status_text. PASSED, CHECKED_NOT_ACTIVE, NOT_USED, VIEWED and NONE
     * leave the current text unchanged.
     */
    fun invalidateText(isFemale: Boolean) {
        // A null status is replaced by NONE, which also refreshes drawable state.
        if (status == null) {
            status = StatusMaterial.NONE
        }
        when (status) {
            StatusMaterial.SUCCESS -> {
                text = if (isFemale) context.getText(R.string.common_passed_fem_gen_status_text) else context.getText(R.string.common_completed_status_text)
            }
            StatusMaterial.FAILURE -> {
                text = if (isFemale) context.getText(R.string.common_failed_fem_gen_status_text) else context.getText(R.string.common_failed_status_text)
            }
            StatusMaterial.CHECKED -> {
                text = context.getText(R.string.common_checked_status_text)
            }
            StatusMaterial.NEW -> {
                text = if (isFemale) context.getText(R.string.common_new_fem_gen_status_text) else context.getText(R.string.common_new_status_text)
            }
            StatusMaterial.IN_PROGRESS -> {
                text = context.getText(R.string.common_in_progress_status_text)
            }
            StatusMaterial.ON_CHECKING -> {
                text = context.getText(R.string.common_under_check_status_text)
            }
            StatusMaterial.ASSIGNED -> {
                text = if (isFemale) context.getText(R.string.common_assigned_fem_gen_status_text) else context.getText(R.string.common_assigned_lowcase_text)
            }
            else -> {
            }
        }
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // One extra slot is requested so mergeDrawableStates has room for the single status
        // attribute added below; NONE adds nothing and leaves that slot unused.
        val drawableState: IntArray = super.onCreateDrawableState(extraSpace + 1)

        // May run from the super constructor, before the property initializer has set a value
        if (status == null) {
            status = StatusMaterial.NONE
        }
        when (status) {
            StatusMaterial.PASSED -> mergeDrawableStates(drawableState, STATE_PASSED)
            StatusMaterial.SUCCESS -> mergeDrawableStates(drawableState, STATE_SUCCESS)
            StatusMaterial.FAILURE -> mergeDrawableStates(drawableState, STATE_FAILURE)
            StatusMaterial.CHECKED -> mergeDrawableStates(drawableState, STATE_CHECKED)
            StatusMaterial.CHECKED_NOT_ACTIVE -> mergeDrawableStates(drawableState, STATE_CHECKED_NOT_ACTIVE)
            StatusMaterial.NEW -> mergeDrawableStates(drawableState, STATE_NEW)
            StatusMaterial.IN_PROGRESS -> mergeDrawableStates(drawableState, STATE_IN_PROGRESS)
            StatusMaterial.ON_CHECKING -> mergeDrawableStates(drawableState, STATE_ON_CHECKING)
            StatusMaterial.ASSIGNED -> mergeDrawableStates(drawableState, STATE_ASSIGNED)
            StatusMaterial.NOT_USED -> mergeDrawableStates(drawableState, STATE_NOT_USED)
            StatusMaterial.VIEWED -> mergeDrawableStates(drawableState, STATE_VIEWED)
            else -> {
            }
        }

        return drawableState
    }

    /**
     * Each array holds one custom state attribute, matching a status handled in
     * onCreateDrawableState.
     */
    companion object {
        val STATE_PASSED = intArrayOf(R.attr.state_passed)
        val STATE_NEW = intArrayOf(R.attr.state_new)
        val STATE_ASSIGNED = intArrayOf(R.attr.state_assigned)
        val STATE_IN_PROGRESS = intArrayOf(R.attr.state_in_progress)
        val STATE_ON_CHECKING = intArrayOf(R.attr.state_on_checking)
        val STATE_CHECKED = intArrayOf(R.attr.state_checked)
        val STATE_CHECKED_NOT_ACTIVE = intArrayOf(R.attr.state_checked_not_active)
        val STATE_SUCCESS = intArrayOf(R.attr.state_success)
        val STATE_FAILURE = intArrayOf(R.attr.state_failure)
        val STATE_NOT_USED = intArrayOf(R.attr.state_not_used)
        val STATE_VIEWED = intArrayOf(R.attr.state_viewed)
    }
}
