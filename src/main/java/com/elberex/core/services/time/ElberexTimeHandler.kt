package com.elberex.core.services.time

import java.text.DateFormat
import java.util.Date
import javax.inject.Inject

/**
 * Dates of the server (seconds since 1970) as the user's locale writes them.
 */
class ElberexTimeHandler @Inject constructor() {

    fun getFormattedDate(seconds: Long): String = DateFormat.getDateInstance(DateFormat.LONG).format(Date(seconds * 1000L))
}
