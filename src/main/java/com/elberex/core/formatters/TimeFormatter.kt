package com.elberex.core.formatters

import java.util.Locale
import javax.inject.Inject

/**
 * Durations as a test timer shows them.
 */
class TimeFormatter @Inject constructor() {

    /**
     * Seconds as "m:ss", or "h:mm:ss" from an hour up; e.g. 75 gives "1:15".
     */
    fun formatTimerTest(seconds: Long): String {
        // E.g. 3725 gives h 1, m 2, s 5, so "1:02:05"; minutes under an hour have no padding.
        val h = seconds / 3600
        val m = seconds % 3600 / 60
        val s = seconds % 60
        // Locale.US keeps ASCII digits whatever the device locale.
        return if (h > 0) String.format(Locale.US, "%d:%02d:%02d", h, m, s) else String.format(Locale.US, "%d:%02d", m, s)
    }
}
