/*
 * Maps a server error code to a text. The offline and attempts-limit codes get their own strings,
 * and any other code gets a generic string with the code formatted into it. The view and screen
 * parameters are unused.
 */
package com.elberex.authorization

import android.content.Context
import com.elberex.screens.android.di.AppContext
import javax.inject.Inject

/**
 * The text shown for a server error code; 50001 stands for "no connection".
 */
class ErrorHandler @Inject constructor(@AppContext private val context: Context) {

    @Suppress("UNUSED_PARAMETER")
    fun getStringForErrorWithContext(code: Int, infoView: Any?, currentScreen: Int): String = when (code) {
        CODE_OFFLINE -> context.getString(R.string.common_error_no_internet)
        CODE_ATTEMPTS_LIMIT -> context.getString(R.string.common_error_attempts_limit)
        else -> context.getString(R.string.common_error_with_code, code)
    }

    companion object {
        const val CODE_OFFLINE = 50001
        const val CODE_ATTEMPTS_LIMIT = 5008
    }
}
