package com.elberex.info.data.downloadable

import com.elberex.downloadable.Downloadable

/**
 * The files of a catalogue, downloaded together.
 */
class InfoCategoryDownloadable(private val categoryId: Int, private val files: List<Downloadable>) : Downloadable {

    override fun getId(): Int = categoryId

    override fun getUrl(): String? = null

    /**
     * Only files that count themselves are summed. For example, 3 MB and 2 MB make 5 MB.
     */
    override fun getSize(): Long = files.filter { it.neededForSizeCalculation() }.sumOf { it.size }

    /** The type its row of the downloads table is keyed by (InfoCompoundProvider). */
    override fun getType(): String = "info"

    override fun getInnerContent(): List<Downloadable> = files

    /**
     * Its size is already the sum of its files.
     */
    override fun neededForSizeCalculation(): Boolean = false
}
