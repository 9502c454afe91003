/*
 * Keeps the last negative event as text holding epoch milliseconds. The dialog shows only when OK
 * has not been chosen and that time is set and at least 30 days old.
 */
package com.elberex.core.services.rate_app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.appcompat.app.AlertDialog
import com.elberex.core.R
import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * Asks the user to rate the app once [DAYS_WITHOUT_NEGATIVE_EVENT] days have passed since the last
 * negative event; an answer either way is not asked again.
 */
class RateAppService @Inject constructor(private val store: KeyValueStore) {

    /**
     * Reads 0 when nothing is stored or the text is not a number. Zero means no event yet, and
     * then the dialog does not show.
     */
    var lastDateOfNegativeEvent: Long
        get() = store.getString(KEY_NEGATIVE_EVENT)?.toLongOrNull() ?: 0L
        private set(value) = store.setString(KEY_NEGATIVE_EVENT, value.toString())

    fun onNegativeEvent() {
        lastDateOfNegativeEvent = System.currentTimeMillis()
    }

    fun verifyUserCanRateApp(activity: Activity) {
        val last = lastDateOfNegativeEvent
        // Example: an event at day 0 allows the dialog from day 30 on, since 30 × 86,400,000 =
        // 2,592,000,000 ms.
        if (store.getBoolean(KEY_ANSWERED) || last == 0L ||
            System.currentTimeMillis() - last < DAYS_WITHOUT_NEGATIVE_EVENT * DAY_MILLIS) return
        AlertDialog.Builder(activity)
            .setMessage(R.string.common_rate_app_text)
            .setPositiveButton(android.R.string.ok) { _, _ ->
                store.setBoolean(KEY_ANSWERED, true)
                // Opens the store listing for this app's package. Only OK sets the answered flag.
                activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.packageName)))
            }
            .setNegativeButton(android.R.string.cancel) { _, _ -> onNegativeEvent() }
            .show()
    }

    companion object {
        private const val KEY_NEGATIVE_EVENT = "rate_app_negative_event"
        private const val KEY_ANSWERED = "rate_app_answered"
        private const val DAYS_WITHOUT_NEGATIVE_EVENT = 30L
        private const val DAY_MILLIS = 24 * 60 * 60 * 1000L
    }
}
