/*
 * Shows one download item's status: an action icon, a determinate or queued progress indicator and
 * an info line, all inside a layout inflated once as this frame's single child. setState() is the
 * entry point. It hides the progress container, the queue spinner and the action icon, and then
 * each private state method shows only the parts its state needs and writes the info text. Helpers
 * look their views up by id on every call instead of holding references.
 */
package com.elberex.core.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatImageView

import com.elberex.core.R
import com.elberex.core.string

class DownloadProgressView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
        defStyleRes: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {

    init {
        prepare()
    }

    private fun prepare() {
        // Inflating with this as parent but without attaching lets the XML root get FrameLayout
        // params before addView adds it.
        val layout = LayoutInflater
            .from(context)
            .inflate(R.layout.download_progress_view, this, false)
        addView(layout)
    }

    /**
     * current is used only by DOWNLOADING and PAUSED. textInfo becomes the info line for every
     * state except IN_QUEUE, which writes its own localized text. The defaults are 50 and an empty
     * line.
     */
    fun setState(
        state: State,
        current: Int = 50,
        textInfo: String = ""
    ) {
        // Clearing first makes the result depend only on the new state. E.g. going from
        // DOWNLOADING to DOWNLOADED hides the progress container before the action icon is shown.
        hideProgress()
        hideInQueue()
        hideAct()
        when (state) {
            State.NEED_DOWNLOAD -> setNonDownloadedState(textInfo)
            State.IN_QUEUE -> setInQueueState()
            State.PAUSED -> setPausedState(
                current = current,
                size = textInfo
            )
            State.DOWNLOADING -> setDownloadingState(
                current = current,
                size = textInfo
            )
            State.DOWNLOADED -> setDownloadedState(textInfo)
        }
    }

    private fun setNonDownloadedState(
            size: String
    ) {
        // The action image must be made visible again, since setState hid it.
        showActImage()
        showDownloadAct()
        setInfo(
            text = size
        )
    }

    private fun setDownloadingState(
            current: Int,
            size: String
    ) {
        showProgress()
        // The value goes to the bar as given; ProgressBar clamps it to its own range.
        onProgressChanged(current)
        // While downloading, the indicator shows a pause icon; when paused, it shows a play icon.
        showProgressAct()
        setInfo(size)
    }

    private fun setPausedState(
            current: Int,
            size: String
    ) {
        showProgress()
        onProgressChanged(current)
        showPausedAct()
        setInfo(size)
    }

    private fun setInQueueState() {
        // Uses the indeterminate bar instead of the progress container, and ignores current and
        // textInfo.
        this.findViewById<ProgressBar>(R.id.infinite_progress).visibility = View.VISIBLE
        setInfo(
            context.string(R.string.common_download_status_queue)
        )
    }

    private fun setDownloadedState(
            size: String
    ) {
        showActImage()
        showDeleteAct()
        setInfo(size)
    }

    private fun hideInQueue() {
        this.findViewById<ProgressBar>(R.id.infinite_progress)
            .visibility = View.GONE
    }

    private fun showProgress() {
        this.findViewById<FrameLayout>(R.id.progress_container)
            .visibility = View.VISIBLE
    }

    private fun hideProgress() {
        this.findViewById<FrameLayout>(R.id.progress_container)
            .visibility = View.GONE
    }

    private fun showActImage() {
        this.findViewById<AppCompatImageView>(R.id.act_image)
            .visibility = View.VISIBLE
    }

    private fun showDeleteAct() {
        this.findViewById<AppCompatImageView>(R.id.act_image)
            .setImageResource(R.drawable.ic_bucket)
    }

    private fun showDownloadAct() {
        this.findViewById<AppCompatImageView>(R.id.act_image)
            .setImageResource(R.drawable.ic_download)
    }

    private fun hideAct() {
        this.findViewById<AppCompatImageView>(R.id.act_image)
            .visibility = View.GONE
    }

    private fun showProgressAct() {
        this.findViewById<AppCompatImageView>(R.id.process_indicator)
            .visibility = View.VISIBLE
        this.findViewById<AppCompatImageView>(R.id.process_indicator)
            .setImageResource(R.drawable.ic_pause)
    }

    private fun showPausedAct() {
        this.findViewById<AppCompatImageView>(R.id.process_indicator)
            .visibility = View.VISIBLE
        this.findViewById<AppCompatImageView>(R.id.process_indicator)
            .setImageResource(R.drawable.ic_play)
    }

    /**
     * Public, so the info line can change without resetting the rest of the view.
     */
    fun setInfo(text: String) {
        this.findViewById<TextView>(R.id.info).apply {
            this.text = text
        }
    }

    private fun onProgressChanged(percent : Int) {
        this.findViewById<ProgressBar>(R.id.progress).apply {
            progress = percent
        }
    }

    enum class State {
        NEED_DOWNLOAD,
        IN_QUEUE,
        DOWNLOADING,
        PAUSED,
        DOWNLOADED
    }
}
