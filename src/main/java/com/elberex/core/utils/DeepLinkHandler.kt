package com.elberex.core.utils

import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.widget.TextView
import com.elberex.core.view.ExtendedLinkMovementMethod
import javax.inject.Inject

/**
 * Shows a text whose links open on a tap; the listener, where given, hears each tap on a link.
 */
class DeepLinkHandler @Inject constructor() {

    fun handle(textView: TextView, text: Spanned, listener: ExtendedLinkMovementMethod.OnClickListener? = null) {
        textView.text = text
        textView.movementMethod = listener?.let { ExtendedLinkMovementMethod(it) } ?: LinkMovementMethod.getInstance()
    }
}
