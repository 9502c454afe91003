package com.elberex.core.screens.videoplayer

import android.net.Uri
import android.view.View
import android.widget.MediaController
import android.widget.VideoView
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R

/**
 * A video screen's view: plays a video in the layout's VideoView `video`; the end and a failed
 * load (after an alert) go to the presenter.
 */
abstract class VideoAndroidView<P> : com.elberex.screens.android.screen.base.AndroidView<P>() {

    lateinit var videoView: VideoView

    override fun getLayoutId() = R.layout.screen_video

    /**
     * The presenter must be an ExoPlayerVideoPresenter. Any other kind fails with a
     * ClassCastException when the video ends or the alert's button is pressed.
     */
    @Suppress("UNCHECKED_CAST")
    private val player get() = presenter as ExoPlayerVideoPresenter<*, *, *, *, *>

    override fun bindView(view: View) {
        videoView = view.findViewById(R.id.video)
        // The controller is anchored to the video itself, so its play and seek bar sit over the
        // video.
        videoView.setMediaController(MediaController(context).also { it.setAnchorView(videoView) })
        videoView.setOnCompletionListener { player.onVideoEnd() }
        videoView.setOnErrorListener { _, _, _ ->
            showNetworkGone()
            // Returning true marks the error as handled. VideoView then shows no error dialog of
            // its own and does not call the completion listener.
            true
        }
    }

    /** Tells that the video could not be loaded; closing the alert goes to the presenter. */
    fun showNetworkGone() {
        AlertDialog.Builder(context)
            .setMessage(R.string.video_network_gone)
            .setPositiveButton(android.R.string.ok) { _, _ -> player.onAlertDialogNetworkGone() }
            .setCancelable(false)
            .show()
    }

    fun play(url: String) {
        videoView.setVideoURI(Uri.parse(url))
        videoView.start()
    }
}
