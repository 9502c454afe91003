package com.elberex.core.utils

import android.text.method.LinkMovementMethod
import android.widget.TextView
import javax.inject.Inject

/**
 * Shows a text whose links open on tap: the app's own links come back to the app through its
 * link filter, the others open in the browser.
 */
class DeepLinkHandler @Inject constructor() {

    fun handle(textView: TextView, text: CharSequence) {
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
