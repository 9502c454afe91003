package com.elberex.core.view

import android.os.SystemClock
import android.view.View

/**
 * Passes a click on, then drops the clicks that come within the window after it, so a quick
 * double tap acts once.
 */
class ThrottleFirstClickListener @JvmOverloads constructor(
    private val listener: View.OnClickListener,
    private val windowMs: Long = 500L
) : View.OnClickListener {

    /**
     * -1 means no click yet, so the first click always passes.
     */
    private var lastClick = -1L

    override fun onClick(v: View) {
        val now = SystemClock.elapsedRealtime()
        // With windowMs 500, clicks at 0, 300 and 600 ms: the one at 300 is dropped and the one at
        // 600 passes.
        if (lastClick >= 0 && now - lastClick < windowMs) return
        lastClick = now
        listener.onClick(v)
    }
}
