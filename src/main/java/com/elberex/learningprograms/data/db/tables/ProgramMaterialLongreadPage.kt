/*
 * Maps a longread page to a table row keyed by its uuid and tied to its material by materialId.
 * Pages are read back sorted by order. The file, a serializable ApiFile, is stored as serialized
 * bytes in one column.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.api.ApiFile
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A page of a longread material: its title and the file of its text.
 */
@DatabaseTable
class ProgramMaterialLongreadPage() {

    @DatabaseField(id = true)
    var uuid: String = ""

    @DatabaseField(columnName = COLUMN_MATERIAL_ID)
    var materialId: Int = 0

    @DatabaseField(columnName = "page_order")
    var order: Int = 0

    @DatabaseField
    var title: String = ""

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var file: ApiFile? = null

    constructor(uuid: String, materialId: Int, order: Int, title: String?, updatedAt: Long, file: ApiFile?) : this() {
        this.uuid = uuid
        this.materialId = materialId
        this.order = order
        // A page without a title gets an empty string, so title is never null.
        this.title = title.orEmpty()
        this.updatedAt = updatedAt
        this.file = file
    }

    companion object {
        const val COLUMN_MATERIAL_ID = "material_id"
    }
}
