package com.elberex.core.screens.comments

import android.view.View
import android.widget.TextView
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.drawable
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsHeaderComponent
import com.elberex.core.data.IsHtmlHandlingNeeded
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StringDateComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.toHtml
import com.elberex.core.toSimpleMarkDown
import com.elberex.core.utils.DeepLinkHandler

/**
 * Binds one comment row for both the self and other layouts; image and name are nullable because a
 * layout may not contain them.
 */
class CommentHolder(view: View, private val clickListener: OnComponentClickListener) :
    ComponentHolder(view) {

    private val image: ElberexImageComponentView? = view.findViewById(R.id.image)
    private val name: TextView? = view.findViewById(R.id.name)
    private val message: TextView = view.findViewById(R.id.message)
    private val date: TextView = view.findViewById(R.id.date)
    private val deepLinkHandler = BaseApp.getApplication().assembly.getInstance(DeepLinkHandler::class.java)

    override fun refreshState(actualData: ComponentData) {
        image?.apply {
            setPlaceholder((actualData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)?.let { this@CommentHolder.drawable(it.drawableRes) })
            setImage((actualData.data[ImageComponent::class.java] as? ImageComponent)?.image)

            // The avatar and name show only on the first message of a sender group, which the
            // adapter marks with IsHeaderComponent.
            if (actualData.contains(IsHeaderComponent)) {
                name?.text = (actualData.data[TitleComponent::class.java] as? TitleComponent)?.title
                name?.visibility = View.VISIBLE
                visibility = View.VISIBLE
            } else {
                // Cleared and hidden on every rebind so a recycled view never keeps the previous
                // group's name.
                name?.text = null
                name?.visibility = View.GONE
                visibility = View.GONE
            }
        }
        // Every bind of an item carrying IsNewComponent reports it to the listener, so rebinding
        // the same row reports it again.
        if (actualData.data[IsNewComponent::class.java] is IsNewComponent) {
            clickListener.onComponentClick(actualData)
        }
        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description?.let {
            if (actualData.data[IsHtmlHandlingNeeded::class.java] is IsHtmlHandlingNeeded) {
                deepLinkHandler.handle(message, it.toHtml())
            } else {
                message.toSimpleMarkDown(it)
            }
            message.requestLayout()
        } ?: run {
            // An item without a description clears the text a recycled row showed before.
            message.text = null
        }
        date.text = (actualData.data[StringDateComponent::class.java] as? StringDateComponent)?.date
    }
}
