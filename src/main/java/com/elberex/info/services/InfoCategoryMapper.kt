/*
 * Turns a stored InfoCategory into a ComponentData row for the list. Id, title and the optional
 * image come straight from the category. A downloadable with a positive size adds the file and a
 * description built from its readable size. Every row starts with download status NONE, a status
 * string taken from the category's download (or "none" if there is none) and zero progress. The
 * mapper also counts new materials across all subcategories, flags the category itself as new, and
 * picks the tablet or mobile HTML file according to the injected isTablet flag.
 */
package com.elberex.info.services

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.DownloadStatusComponent
import com.elberex.core.data.DownloadStatusStringComponent
import com.elberex.core.data.DownloadableComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsNewCountComponent
import com.elberex.core.data.ProgressComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.di.annotations.IsTablet
import com.elberex.core.providers.StringProvider
import com.elberex.core.services.repository.Mapper
import com.elberex.core.utils.FileSizeUtils
import com.elberex.downloadable.DownloadStatus
import com.elberex.info.data.local.InfoCategory
import javax.inject.Inject

class InfoCategoryMapper @Inject constructor(
    @IsTablet val isTablet: Boolean
) :
    Mapper<InfoCategory, ComponentData> {
    private val infoStringProvider: InfoStringProvider =
        BaseApp.getApplication().assembly.getInstance(InfoStringProvider::class.java)
    /**
     * Resolved on first use, unlike infoStringProvider, which is fetched when the mapper is
     * constructed.
     */
    private val stringProvider: StringProvider by lazy {
        BaseApp.getApplication().assembly.getInstance(StringProvider::class.java)
    }

    override fun map(from: InfoCategory): ComponentData {
        return ComponentData {
            + IdComponent(from.id)
            + TitleComponent(from.title)
            + from.image?.let { ImageComponent(it) }

            // A downloadable whose size is 0 or less is treated as absent, so the row gets neither
            // a DownloadableComponent nor a size description.
            val value = from.downloadable?.takeIf { it.size > 0 }
            if (value != null) {
                var size = FileSizeUtils.readableFileSizeAdvertised(
                    value.size,
                    stringProvider.getSizeUnitList()
                )

                // A null or empty result from the formatter becomes an empty string, so
                // getDownloadString always receives a non-null value.
                if (size.isNullOrEmpty()) {
                    size = ""
                }

                + DownloadableComponent(value)

                + DescriptionComponent(infoStringProvider.getDownloadString(size))
            }

            + DownloadStatusComponent(DownloadStatus.NONE)
            + DownloadStatusStringComponent(from.getDownload()?.status ?: "none")
            + ProgressComponent(0f, 0f)

            // Counts new materials across every subcategory. For example, two subcategories
            // holding 3 and 1 new materials give 4. The sort does not change the count.
            val newCount = from.subcategories
                .sortedWith(InfoCategoryMapperSortedComparator())
                .flatMap { it.materials }
                .count { it.statistic?.isNew == true }
            + IsNewCountComponent(newCount)
            + from.statistic?.takeIf { it.isNew }?.let{ IsNewComponent }
            + from.html?.let {
                // The expression yields null if the chosen variant is missing; it does not fall
                // back to the other form.
                if (isTablet)
                    it.desktop?.let { file -> ApiFileComponent(file) }
                else
                    it.mobile?.let { file -> ApiFileComponent(file) }
            }
        }
    }
}
