/*
 * A list item holder whose refreshState ignores its data and changes nothing, so a row of this
 * type shows only its layout.
 */
package com.elberex.authorization.screens.verification

import android.view.View

import com.elberex.core.data.ComponentData
import com.elberex.core.data.components.ComponentHolder

class EmptyHolder(view: View) : ComponentHolder(view) {

    override fun refreshState(actualData: ComponentData) {
    }
}
