/*
 * Watches an ElberexEditText so that clearing the text masks the password again and hides the
 * right action, while typing shows that action once toggling is enabled.
 */
package com.elberex.core.view

import android.text.Editable
import android.text.InputType
import android.text.TextWatcher

class HidePasswordOnEmptyListener(val view: ElberexEditText) : TextWatcher {
    /**
     * Becomes true the first time the text is seen empty, or through showActionOnce; typing never
     * sets it back to false.
     */
    private var enablePasswordToggle: Boolean = false

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int
    ) {

        if (!enablePasswordToggle && s.length == 0) {
            enablePasswordToggle = true
        }

        if (s.isNotEmpty() && enablePasswordToggle) {
            view.showActionRight()
        }

        if (s.isEmpty()) {
            hidePassword()
            view.hideActionRight()
        }

    }

    fun hidePassword(){
        with(view) {
            isSelected = false
            // ORs in the password variation, keeping the input class and any other flags already
            // set.
            inputType = inputType or InputType.TYPE_TEXT_VARIATION_PASSWORD
        }
    }

    //если true, то по-умолчанию будет показана только иконка
    fun showActionOnce(show: Boolean) {
        enablePasswordToggle = show
        if(show){
            view.showActionRight()
        }else{
            view.hideActionRight()
        }
    }

    override fun afterTextChanged(s: Editable?) {

    }

    override fun beforeTextChanged(
        s: CharSequence?,
        start: Int,
        count: Int,
        after: Int
    ) {

    }

}
