package com.elberex.core.services.time

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import javax.inject.Inject

/**
 * Formats the server's timestamps (seconds) for the screens.
 */
class ElberexTimeHandler @Inject constructor() {

    /** A date as dd.MM.yyyy in the device's locale, e.g. 1700000000 gives "14.11.2023". */
    fun convertLongToDateString(seconds: Long): String =
        SimpleDateFormat("dd.MM.yyyy", Locale.getDefault()).format(Date(seconds * 1000))
}
