/*
 * Maps a read page to a table row keyed by the page's uuid, so reading a page again updates one
 * row. The class is open so the offline variant shares these columns in a table of its own.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A longread page the server knows the user has read.
 */
@DatabaseTable
open class LongreadPageStatistic() {

    @DatabaseField(id = true)
    var uuid: String = ""

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    constructor(uuid: String, materialId: Int, updatedAt: Long) : this() {
        this.uuid = uuid
        this.materialId = materialId
        this.updatedAt = updatedAt
    }

    companion object {
        const val COLUMN_MATERIAL_ID = "material_id"
    }
}
