/*
 * Empties the text of a clicked ElberexEditText; other views are ignored.
 */
package com.elberex.core.view

import android.view.View

class ClearTextClickAction : View.OnClickListener {
    override fun onClick(v: View?) {
        val editText = v as? ElberexEditText ?: return
        editText.setText("")
    }
}
