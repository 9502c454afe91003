/*
 * Holds the delimiter row of the login component list and fills its text view each time the state
 * is refreshed.
 */
package com.elberex.authorization.screens.login_screen

import android.view.View
import android.widget.TextView
import com.elberex.authorization.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder
import java.util.Locale

class DelimiterViewHolder(itemView: View): ComponentHolder(itemView) {
    override fun refreshState(actualData: ComponentData) {
        val delimiterText = itemView.findViewById<TextView>(R.id.or)
        // actualData is ignored; the text is always the localized string, lower-cased with the
        // device's default locale.
        delimiterText.text = itemView.context.getText(R.string.auth_or_sign_in_using_text).toString().toLowerCase(Locale.getDefault())

    }
}
