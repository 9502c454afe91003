/*
 * Presents a test item as a Downloadable with a signed id, a fixed size and optional child items.
 * It has no URL, is left out of size calculation and reports its runtime class name as its type.
 */
package com.elberex.attestation.data.beans.downloadable

import com.elberex.downloadable.Downloadable

class TestDownloadable(id: Int,
                       private val sizeTest: Long,
                       val title: String,
                       innerContent: List<Downloadable>?,
                       val isTest: Boolean): Downloadable {

    /**
     * Non-test items get the negated id: id 5 gives 5 when isTest is true and -5 when it is false.
     */
    private val idTest = if(isTest)id else -id

    private val innerContentList = innerContent

    override fun getId() = idTest

    override fun getSize() = sizeTest

    /**
     * Builds a new list on each call, so callers can change it without touching innerContentList;
     * null inner content gives an empty list.
     */
    override fun getInnerContent() = mutableListOf<Downloadable>().apply {
            innerContentList?.let { addAll(it) }
        }

    override fun getType() = javaClass.name

    override fun getUrl() = null

    override fun neededForSizeCalculation() = false
}
