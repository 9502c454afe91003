package com.elberex.downloadable.download

import com.elberex.downloadable.Downloadable

object DownloadableUtils {

    /**
     * The downloadable and all its inner content, parent before children; none for null.
     */
    @JvmStatic
    fun collectDownloadables(downloadable: Downloadable?): MutableList<Downloadable> {
        val result = mutableListOf<Downloadable>()
        // Inner content must form a tree: nothing records visited items, so a cycle would recurse
        // without end.
        fun collect(item: Downloadable) {
            result += item
            // Null inner content makes the item a leaf.
            item.innerContent?.forEach { collect(it) }
        }
        downloadable?.let { collect(it) }
        return result
    }

    /**
     * The parts of a downloadable that are files, i.e. have an address.
     */
    @JvmStatic
    fun collectFiles(downloadable: Downloadable?): List<Downloadable> =
        collectDownloadables(downloadable).filter { !it.url.isNullOrEmpty() }
}
