package com.elberex.core.data

import com.elberex.core.data.api.ApiFile
import com.elberex.downloadable.Downloadable

/**
 * One server file as a download; files with the same address are the same download.
 */
class ApiFileDownloadable(private val file: ApiFile) : Downloadable {

    /**
     * A null address gives id 0, so files without one share it. Id, equality and hash follow the
     * address only, never the size.
     */
    override fun getId(): Int = file.url.hashCode()

    override fun getUrl(): String? = file.url

    override fun getSize(): Long = file.size

    override fun getType(): String = javaClass.name

    override fun getInnerContent(): List<Downloadable> = emptyList()

    override fun neededForSizeCalculation(): Boolean = true

    override fun equals(other: Any?) = other is ApiFileDownloadable && other.file.url == file.url

    override fun hashCode() = file.url.hashCode()
}
