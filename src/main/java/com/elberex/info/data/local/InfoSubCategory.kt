/*
 * Stores one section of a catalogue by its id, its catalogue's id and its title; the materials
 * list is transient, so neither the table nor Gson's default parsing fills it, and it starts
 * empty.
 */
package com.elberex.info.data.local

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A section of a catalogue.
 */
@DatabaseTable(tableName = "info_subcategory")
class InfoSubCategory {

    @DatabaseField(id = true)
    var id: Int = 0

    @SerializedName("category_id")
    @DatabaseField(columnName = "category_id")
    var categoryId: Int = 0

    @DatabaseField
    var title: String? = null

    @Transient
    var materials: List<InfoMaterial> = emptyList()
}
