/*
 * Converts a stored InfoMaterial into ComponentData with the builder's unary plus. Id, parent,
 * title, the stub image fallback and the PDF settings are always added. Link, attachment,
 * description and image depend on their fields, and the new and favourite markers come from the
 * statistic.
 */
package com.elberex.info.services

import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.ImageErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.LinkComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.PdfSettingsComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.services.repository.Mapper
import com.elberex.info.R
import com.elberex.info.data.local.InfoMaterial

class InfoMaterialMapper : Mapper<InfoMaterial, ComponentData> {

    override fun map(from: InfoMaterial): ComponentData {

        return ComponentData {

            + IdComponent(from.id)

            + ParentIdComponent(from.subcategoryId)

            + TitleComponent(from.title)

            + from.url?.takeIf { from.isLink }?.let { LinkComponent(it) }

            + from.attachment?.let { ApiFileComponent(it) }

            + from.description?.let { DescriptionComponent(it) }

            + from.image?.let { ImageComponent(it) }

            + ImageErrorComponent(R.drawable.ic_stub_material_component)

            // When statistic is null, neither the new marker nor the favourite marker is added.
            // Otherwise each flag is checked on its own.
            from.statistic?.also { stat ->
                if (stat.isNew) {
                    + IsNewComponent
                }
                if (stat.isFavorite) {
                    + IsFavoriteComponent
                }
            }

            + PdfSettingsComponent(from.customSettings)
        }
    }
}
