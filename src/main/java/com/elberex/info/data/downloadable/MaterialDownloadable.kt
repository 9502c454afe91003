/*
 * Describes one material's PDF as a Downloadable. Its URL is pdf and may be null, and its size is
 * given up front. It has no inner content and always counts toward size calculation.
 */
package com.elberex.info.data.downloadable

import com.elberex.downloadable.Downloadable

class MaterialDownloadable(var idDownloadable: Int,
                           var pdf: String?,
                           var sizeDownloadable: Long) : Downloadable {

    override fun getId(): Int {
        return idDownloadable
    }

    override fun getUrl(): String? {
        return pdf
    }

    override fun getType(): String {
        return javaClass.name
    }

    override fun getInnerContent(): List<Downloadable> {
        return emptyList()
    }

    override fun getSize(): Long {
        return sizeDownloadable
    }

    override fun neededForSizeCalculation(): Boolean {
        return true
    }


}
