/*
 * Builds a Button in the parent's context with text as its label; build creates the view but does
 * not add it to parent.
 */
package com.elberex.core.experemental.view

import android.view.View
import android.view.ViewGroup
import android.widget.Button

class ButtonDsl(val text: String?) : ViewDsl() {

    override fun build(parent: ViewGroup): View {
        return Button(parent.context)
            .apply {
                text = this@ButtonDsl.text
            }
    }

}
