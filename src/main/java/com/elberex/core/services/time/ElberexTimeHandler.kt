/*
 * Formats server times, given in epoch seconds, as text. Each function multiplies by 1000 to get
 * the milliseconds that SimpleDateFormat and Android's DateUtils take. The SimpleDateFormat
 * functions use fixed patterns in the device's default locale and time zone. The Context-taking
 * ones let DateUtils pick the locale's own order and words.
 */
package com.elberex.core.services.time

import android.content.Context
import android.text.format.DateUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Formats the server's times, given in seconds, for the user's locale.
 */
class ElberexTimeHandler @Inject constructor() {

    /** A date as dd.MM.yyyy in the device's locale, e.g. 1700000000 gives "14.11.2023". */
    fun convertLongToDateString(seconds: Long): String =
        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(seconds * 1000))

    /** Day, month and year, e.g. "05.03.2024". */
    fun getFormattedDate(seconds: Long): String = convertLongToDateString(seconds)

    /** "14:05". */
    fun getFormattedTime(seconds: Long): String =
        SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(seconds * 1000))

    /** "12 May 2020". */
    fun getDateWithYear(context: Context, seconds: Long): String =
        DateUtils.formatDateTime(context, seconds * 1000, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)

    /** "Today, Tuesday" or "Yesterday, Monday"; other days "Sunday, May 10". */
    fun getRelativeDateWithDay(context: Context, seconds: Long): String {
        val millis = seconds * 1000
        val weekday = DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_WEEKDAY)
        // The second test is true when the moment plus one day is today, that is, when the moment
        // fell yesterday. So both today and yesterday get the relative word before the weekday.
        return if (DateUtils.isToday(millis) || DateUtils.isToday(millis + DateUtils.DAY_IN_MILLIS)) {
            "${DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.DAY_IN_MILLIS)}, $weekday"
        } else {
            // Any other day, past or future, is shown as weekday and date without the year.
            DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR)
        }
    }

    /** "14:05, 12 May 2020". */
    fun getDateWithTimeFirst(context: Context, seconds: Long): String =
        DateUtils.formatDateTime(context, seconds * 1000, DateUtils.FORMAT_SHOW_TIME) + ", " +
            DateUtils.formatDateTime(context, seconds * 1000, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR)
}
