package com.elberex.core.screens.wrapper_screen

/**
 * A presenter of a screen shown inside a wrapper, which tells the wrapper when it is empty.
 */
interface ChildWrapperEmptyInterface {
    var listener: EmptyWrapperListener?

    fun onEmpty() {
        // Does nothing until a wrapper has set the listener.
        listener?.onEmpty()
    }
}
