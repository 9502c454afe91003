package com.elberex.core.services.time

import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * The clock the app's timers read, and the dates of server times, which are given in seconds.
 */
open class TimeHandler @Inject constructor() {

    /** Now, in epoch seconds. */
    open val time: Long
        get() = System.currentTimeMillis() / 1000

    /**
     * "Today", "Yesterday", a few days ago, or the date for older days; no time of day.
     */
    fun getRelativeDateWithoutDay(seconds: Long): String =
        DateUtils.getRelativeTimeSpanString(seconds * 1000, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS).toString()

    /**
     * Hours and minutes, e.g. "09:05".
     */
    fun getFormattedTime(seconds: Long): String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(seconds * 1000))
}
