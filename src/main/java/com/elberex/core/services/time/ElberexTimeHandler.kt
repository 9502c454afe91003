package com.elberex.core.services.time

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Formats server times, which are given in seconds.
 */
class ElberexTimeHandler @Inject constructor() {

    /**
     * Day, month and year, e.g. "05.03.2024".
     */
    fun getFormattedDate(seconds: Long): String =
        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(seconds * 1000))

    /**
     * The time, then the date, e.g. "14:05, May 12, 2020".
     */
    fun getDateWithTimeFirst(context: Context, seconds: Long): String =
        DateUtils.formatDateTime(context, seconds * 1000, DateUtils.FORMAT_SHOW_TIME) + ", " +
            DateUtils.formatDateTime(context, seconds * 1000, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
}
