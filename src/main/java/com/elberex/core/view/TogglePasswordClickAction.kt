/*
 * Click handler that flips a clicked ElberexEditText between hidden and shown password input and
 * marks it selected while the text is shown; other views are ignored.
 */
package com.elberex.core.view

import android.text.InputType
import android.view.View

class TogglePasswordClickAction : View.OnClickListener {
    override fun onClick(v: View?) {
        val editText = v as? ElberexEditText

        if (editText != null) {
            editText.inputType = editText.inputType xor InputType.TYPE_TEXT_VARIATION_PASSWORD
            editText.isSelected =
                (editText.inputType and InputType.TYPE_TEXT_VARIATION_PASSWORD) == 0
        }
    }
}
