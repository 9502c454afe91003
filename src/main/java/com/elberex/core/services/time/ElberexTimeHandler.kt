package com.elberex.core.services.time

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
}
