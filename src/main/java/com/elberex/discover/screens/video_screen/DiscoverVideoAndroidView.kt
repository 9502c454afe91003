package com.elberex.discover.screens.video_screen

import com.elberex.core.screens.videoplayer.VideoAndroidView
import javax.inject.Inject

/**
 * The video screen's view; it adds only a way to leave.
 */
class DiscoverVideoAndroidView @Inject constructor() : VideoAndroidView<DiscoverVideoPresenter>() {

    /** Leaves the module's one screen as the back key does. */
    fun back() = activity.onBackPressed()
}
