package com.elberex.core.utils

import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.elberex.core.view.ExtendedLinkMovementMethod
import javax.inject.Inject

/**
 * Shows a text whose links open on tap: the app's own links come back to the app through its
 * link filter, the others open in the browser; the listener, where given, hears each tap on a link.
 */
class DeepLinkHandler @Inject constructor() {

    @JvmOverloads
    fun handle(textView: TextView, text: CharSequence, listener: ExtendedLinkMovementMethod.OnClickListener? = null) {
        textView.text = text
        // Without a listener, the shared LinkMovementMethod is used. With one, each call makes a
        // new ExtendedLinkMovementMethod.
        textView.movementMethod = listener?.let { ExtendedLinkMovementMethod(it) } ?: LinkMovementMethod.getInstance()
    }
}
