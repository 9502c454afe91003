package com.elberex.core.utils

import android.text.method.LinkMovementMethod
import android.widget.TextView

/**
 * Shows a text whose links open on tap; the app's own links come back to it as deep links.
 */
class DeepLinkHandler {

    fun handle(textView: TextView, text: CharSequence) {
        textView.text = text
        textView.movementMethod = LinkMovementMethod.getInstance()
    }
}
