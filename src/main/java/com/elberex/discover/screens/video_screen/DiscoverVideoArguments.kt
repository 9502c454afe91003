package com.elberex.discover.screens.video_screen

import com.elberex.screens.ScreenArguments

/**
 * The video [discoverId] (0: the newest).
 */
class DiscoverVideoArguments(val discoverId: Int) : ScreenArguments
