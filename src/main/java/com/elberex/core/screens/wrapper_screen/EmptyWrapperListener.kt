package com.elberex.core.screens.wrapper_screen

/**
 * Told when the screen inside a wrapper has nothing to show.
 */
fun interface EmptyWrapperListener {
    /**
     * WrapperAndroidView answers by hiding the child's container and showing the empty view.
     */
    fun onEmpty()
}
