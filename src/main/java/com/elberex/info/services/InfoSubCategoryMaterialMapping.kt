/*
 * Fills a ComponentData with the components for one material row, as a lambda passed to the
 * ComponentData builder. Besides the id, parent subcategory, title, the material itself, order,
 * description and PDF settings, it adds link data only for link materials. The new and favourite
 * flags are added only when they are set. The shared newCount reference is increased for each new
 * material, so one counter can total the new items across many mappings.
 */
package com.elberex.info.services

import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.ItemComponent
import com.elberex.core.data.LinkUseTokenComponent
import com.elberex.core.data.OrderComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.info.data.local.InfoMaterial
import kotlin.jvm.internal.Ref

class InfoSubCategoryMaterialMapping(
    private val material: InfoMaterial,
    private val newCount: Ref.IntRef
) : (ComponentData) -> Unit {
    override fun invoke(data: ComponentData) {
        with(data) {
            + IdComponent(material.id)
            + ParentIdComponent(material.subcategoryId)
            + TitleComponent(material.title)
            + ItemComponent(material)
            + OrderComponent(material.order)
            // A link with a null url gets an empty string in place of the url.
            if(material.isLink())
                + LinkUseTokenComponent(material.url ?: "", material.useIntegrationToken)
            + material.image?.let { ImageComponent(it) }
            + DescriptionComponent(material.shortDescription)
            material.statistic
                ?.takeIf { it.isNew }
                ?.let {
                    // Incremented while invoke runs, so the total is complete only after every
                    // mapping that shares this reference has run.
                    newCount.element ++
                    + IsNewComponent
                }
            if (material.isFavorite) {
                + IsFavoriteComponent
            }
            + PdfSettingsComponent(material.customSettings)
        }
    }
}
