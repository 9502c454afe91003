package com.elberex.discover

import com.elberex.core.screens.BaseRouter
import com.elberex.discover.screens.video_screen.DiscoverVideoAndroidScreen
import com.elberex.discover.screens.video_screen.DiscoverVideoArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The discover module's one screen: a video.
 */
class DiscoverRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /** How many screens the module has open. */
    val length: Int
        get() = getRouter().size

    /**
     * Opened as the new root, so repeated starts do not stack video screens.
     */
    fun startVideoScreen(discoverId: Int) = newRoot(DiscoverVideoAndroidScreen::class.java, DiscoverVideoArguments(discoverId))
}
