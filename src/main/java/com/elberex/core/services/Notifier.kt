package com.elberex.core.services

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * Shows a short message at the bottom of the screen the view is on.
 */
object Notifier {

    /**
     * Callers pass these values, so they never use Snackbar constants themselves.
     */
    enum class Length(val duration: Int) {
        SHORT(Snackbar.LENGTH_SHORT),
        LONG(Snackbar.LENGTH_LONG)
    }

    @JvmStatic
    fun notify(view: View, @StringRes message: Int, length: Length) {
        // The string resolves with the view's context, so its locale applies.
        notify(view, view.context.getString(message), length)
    }

    /**
     * A null message shows nothing.
     */
    @JvmStatic
    fun notify(view: View, message: String?, length: Length) {
        message ?: return
        // Snackbar.make throws if it finds no suitable parent above the view.
        Snackbar.make(view, message, length.duration).show()
    }
}
