package com.elberex.learningprograms.data.api.response

import com.elberex.core.data.api.ApiFile
import com.google.gson.annotations.SerializedName

/**
 * A part of a program and its materials, in order.
 */
class SectionDto(
    val id: Int,
    val name: String?,
    val order: Int,
    val materials: List<MaterialDto>?
) {

    /** A material; a longread's pages come with it. */
    class MaterialDto(
        val id: Int,
        val name: String?,
        val type: String?,
        val order: Int,
        val pages: List<PageDto>?
    )

    /** A longread's page: its title and the file of its text. */
    class PageDto(
        val uuid: String,
        val title: String?,
        @SerializedName("updated_at")
        val updatedAt: Long,
        val file: ApiFile?
    )
}
