/*
 * Binds a service message row from a ComponentData. The first status material and the title go to
 * a StatusTextView, and an optional color resource fills the background, which falls back to
 * transparent.
 */
package com.elberex.message_chat.screens.comments

import android.graphics.Color
import android.view.View
import androidx.core.content.ContextCompat
import com.elberex.core.data.ColorComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.view.StatusTextView
import com.elberex.message_chat.R

class ServiceMessageHolder(view: View) : ComponentHolder(view) {
    private val message = itemView.findViewById<StatusTextView>(R.id.title)
    private val background = itemView.findViewById<View>(R.id.background)

    override fun refreshState(actualData: ComponentData) {
        // Set on every bind, because the holder is reused across items.
        itemView.visibility = View.VISIBLE

        message?.status = actualData.data.get<StatusComponent>()?.statusMaterials?.firstOrNull()
        message?.text = actualData.data.get<TitleComponent>()?.title
        background.setBackgroundColor(
            actualData.data.get<ColorComponent>()?.color?.let {
                ContextCompat.getColor(itemView.context, it)
            } ?: Color.TRANSPARENT
        )
    }
}
