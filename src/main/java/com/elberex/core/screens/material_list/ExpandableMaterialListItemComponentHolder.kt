/*
 * Binds a ComponentData item, a map of components looked up by their class, onto one expandable
 * list row: the image and its placeholder, the new marker, the title and a status-colored
 * description. The untyped refreshState drops anything that is not ComponentData and forwards to
 * the typed overload, which subclasses may override. When a listener is given, a click reads the
 * holder's current data at that moment and passes it back.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.isVisible

import com.elberex.core.data.StatusMaterial
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.view.StatusTextView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.StatusComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.providers.CommonResourcesStringProvider
import com.elberex.core.screens.empty.emptyPresenter
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import com.elberex.screens.types.base.presenter.Presenter

open class ExpandableMaterialListItemComponentHolder(
    itemView: View,
    listener: OnComponentClickListener? = null
) : ExpandableViewHolder<Presenter<*, *, *, *>>(itemView, emptyPresenter) {
    private val image: ElberexImageComponentView = itemView.findViewById(R.id.image)
    private val isNew: View = itemView.findViewById(R.id.is_new)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val description: StatusTextView = itemView.findViewById(R.id.description)

    init {
        // The provider is set once at construction, before any binding assigns a status or text.
        description.setStringProvider(CommonResourcesStringProvider())

        listener?.let {
            // Data is fetched on each click rather than captured here, so the callback gets
            // whatever item was bound last; null or non-ComponentData data is ignored.
            itemView.setOnClickListener {
                getActualData<Any>()?.let {
                    if (it is ComponentData) {
                        listener.onComponentClick(it)
                    }
                }
            }
        }
    }

    override fun refreshState(actualData: Any?) {
        if (actualData !is ComponentData) return
        refreshState(actualData)
    }

    /**
     * Status, marker, title and description are set or reset on every call, so a reused row does
     * not keep the previous item's values for them.
     */
    open fun refreshState(componentData: ComponentData) {
        (componentData.data[ImageErrorComponent::class.java] as? ImageErrorComponent)
            ?.let {
                image.setPlaceholder(
                    ContextCompat.getDrawable(
                        itemView.context,
                        it.drawableRes
                    )
                )
            }
        // A missing ImageComponent passes null to setImage.
        image.setImage((componentData.data[ImageComponent::class.java] as? ImageComponent)?.image)
        // SUCCESS takes precedence over FAILURE; anything else is shown as assigned
        var status = false
        (componentData.data[StatusComponent::class.java] as? StatusComponent)
            ?.statusMaterials
            ?.takeIf { it.isNotEmpty() }
            ?.apply {
                // The let block returns Unit, which is non-null, so the FAILURE check after ?:
                // runs only when no SUCCESS was found; for example, [FAILURE, SUCCESS] yields
                // SUCCESS and [FAILURE] yields FAILURE.
                any { it == StatusMaterial.SUCCESS }
                    .takeIf { it }
                    ?.let {
                        status = true
                        description.status = StatusMaterial.SUCCESS
                    }
                    ?: any { it == StatusMaterial.FAILURE }
                        .takeIf { it }
                        ?.let {
                            status = true
                            description.status = StatusMaterial.FAILURE
                        }
            }
        // Reached with status false when the component is absent, its list is empty, or it holds
        // neither SUCCESS nor FAILURE.
        if (!status) {
            description.status = StatusMaterial.ASSIGNED
        }
        // Either marker component shows the same indicator view.
        if (componentData.contains(IsNewComponent) || componentData.contains(IsCheckedComponent)) {
            isNew.isVisible = true
        } else {
            isNew.isVisible = false
        }
        val titleComponent = componentData.data[TitleComponent::class.java] as? TitleComponent
        if (titleComponent != null) {
            title.text = titleComponent.title
            title.isVisible = true
        } else {
            title.isVisible = false
        }
        val descriptionComponent =
            componentData.data[DescriptionComponent::class.java] as? DescriptionComponent
        if (descriptionComponent != null) {
            description.text = descriptionComponent.description
            description.isVisible = true
        } else {
            description.isVisible = false
        }
    }

}
