/*
 * Binds one material row in a list. The views are looked up once at construction and the click
 * handlers are attached in init. refreshStateComponent then fills the views from the ComponentData
 * components each time the row gets new data. Each component is looked up by its class key in the
 * data map. A missing image or title clears its view, while a missing description hides it. Row
 * clicks go to the component listener. Taps on the favourite icon trigger haptics first, then
 * report the data and adapter position to the favourite listener.
 */
package com.elberex.info.screens.materials.holders

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.ComponentExpandableHolder
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.haptics.HapticsService
import com.elberex.core.string
import com.elberex.core.toSimpleMarkDown
import com.elberex.info.R
import com.elberex.info.screens.materials.adapters.OnFavoriteClick

class MaterialComponentHolder(
    itemView: View,
    val listener: OnComponentClickListener,
    private val favoriteListener: OnFavoriteClick
) : ComponentExpandableHolder(itemView) {

    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: TextView = itemView.findViewById(R.id.description)
    private val badgeIsNew: TextView = itemView.findViewById(R.id.is_new)
    private val favoriteIcon: AppCompatImageView = itemView.findViewById(R.id.favorite)

    /**
     * Looked up from the application assembly once per holder at construction, not on every tap.
     */
    private val hapticsService: HapticsService =
        BaseApp.getApplication().assembly.getInstance(HapticsService::class.java)

    init {
        description.setTextColor(ContextCompat.getColor(itemView.context, R.color.mediumEmphasis))

        itemView.setOnClickListener {
            listener.onComponentClick(actualData as ComponentData)
        }
        // The safe cast means a tap is ignored, with no haptic feedback, when the bound data is
        // not ComponentData. absoluteAdapterPosition is read when the tap happens, not when the
        // row was bound.
        favoriteIcon.setOnClickListener {
            (actualData as? ComponentData)?.let {
                hapticsService.trigger(itemView)
                favoriteListener.onFavoriteClick(it, absoluteAdapterPosition)
            }
        }
    }

    private fun trimLines(value: String): String {
        return value.replace("<p>", "").replace("</p>", "<br>")
    }

    /**
     * Every view's content or visibility is set on each call, so a recycled holder shows nothing
     * left over from its previous row. The description text is not cleared when absent, but the
     * view is hidden.
     */
    override fun refreshStateComponent(actualData: ComponentData) {
        (actualData.data[ImageComponent::class.java] as? ImageComponent)?.let {
            image.setImage(it.image)
        } ?: image.setImage(null)

        (actualData.data[TitleComponent::class.java] as? TitleComponent)?.let {
            title.text = it.title
        } ?: title.setText("")

        (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)?.let {
            description.toSimpleMarkDown(it.description)
        }

        val descriptionComponent = (actualData.data[DescriptionComponent::class.java] as? DescriptionComponent)
        description.visibility = if (descriptionComponent != null) View.VISIBLE else View.GONE
        // Replaced on every refresh, so the lambda reports the data passed to this call rather
        // than reading the holder's field.
        description.setOnClickListener {
            listener.onComponentClick(actualData)
        }

        // Only the presence of IsFavoriteComponent matters; no value inside it is read.
        favoriteIcon.isSelected = actualData.data[IsFavoriteComponent::class.java] is IsFavoriteComponent
        // A row with no id (a screenshot) cannot be a favourite.
        favoriteIcon.visibility = if (IdComponent::class.java in actualData) View.VISIBLE else View.GONE

        // The badge always gets the same string; only its visibility depends on whether
        // IsNewComponent is present.
        badgeIsNew.text = string(R.string.common_is_new_status_flag_badge)
        badgeIsNew.visibility =
            if (actualData.data[IsNewComponent::class.java] is IsNewComponent) View.VISIBLE
            else View.GONE
    }
}
