package com.elberex.core.data.components

import android.view.View
import com.elberex.core.data.ComponentData

/**
 * A ComponentData holder whose rows are drawn by refreshStateComponent; a row with no data keeps
 * what it shows.
 */
abstract class ComponentExpandableHolder(itemView: View) : ComponentHolder(itemView) {

    override fun refreshState(actualData: ComponentData?) {
        // A null row leaves the previous drawing in place rather than clearing the view.
        actualData?.let { refreshStateComponent(it) }
    }

    abstract fun refreshStateComponent(actualData: ComponentData)
}
