/*
 * Binds one comment's ComponentData to a list-item view showing avatar, author name, message and
 * date. Each component is looked up by class in the data map and safe-cast, so a missing component
 * leaves its field empty instead of failing. Avatar and name are shown only for header items. A
 * new-flag component fires the click listener during binding.
 */
package com.elberex.message_chat.screens.comments

import android.annotation.SuppressLint
import android.view.View
import android.widget.TextView
import androidx.core.view.isGone
import androidx.core.view.isVisible

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.drawable
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.message_chat.R

internal class CommentHolder(
    view: View,
    private val clickListener: OnComponentClickListener
) : ComponentHolder(view) {

    private val deepLinkHandler = BaseApp.getApplication().getAssembly().getInstance(DeepLinkHandler::class.java)

    /**
     * Image and name are nullable lookups, so layouts without them still bind. Message and date
     * are assumed present.
     */
    private val image: ElberexImageComponentView? = view.findViewById(R.id.image)
    private val name: TextView? = view.findViewById(R.id.name)
    private val message = view.findViewById<TextView>(R.id.message)
    private val date = view.findViewById<TextView>(R.id.date)

    @SuppressLint("SetTextI18n")
    override fun refreshState(actualData: ComponentData) {

        image?.apply {

            val placeholderRes = (actualData
                .data[ImageErrorComponent::class.java] as? ImageErrorComponent)
                ?.drawableRes

            // Without an error component, the placeholder is set to null instead of keeping the
            // value from an earlier bind.
            placeholder = placeholderRes?.run { drawable(this) }

            val img = (actualData.data[ImageComponent::class.java] as? ImageComponent)?.image

            setImage(img)

            // Header rows show both avatar and name. Other rows hide both and clear the name text,
            // so stale data from an earlier bind does not remain.
            if (actualData.contains(IsHeaderComponent)) {
                name?.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
                name?.isVisible = true
                isVisible = true
            } else {
                name?.text = null
                name?.isGone = true
                isGone = true
            }
        }

        // This calls the listener from binding, not from a user tap, each time a new-flagged item
        // is refreshed.
        if (actualData.data[IsNewComponent::class.java] is IsNewComponent) {
            clickListener.onComponentClick(actualData)
        }

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)
            ?.description
            ?.let { description ->
                message.apply {
                    // The HTML text goes through the deep link handler rather than being set
                    // directly. If there is no description, the message keeps whatever text it
                    // already had.
                    deepLinkHandler.handle(
                        this,
                        description.toHtml()
                    )
                    requestLayout()
                }
            }


        // The date is always overwritten, and becomes null when no date component is present.
        date.text = (actualData.data[StringDateComponent::class.java] as? StringDateComponent)
            ?.date

    }
}
