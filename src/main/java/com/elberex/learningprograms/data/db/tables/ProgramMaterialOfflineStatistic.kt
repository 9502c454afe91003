package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material's result reached on the device that the server has not been told of yet.
 */
@DatabaseTable
class ProgramMaterialOfflineStatistic() {

    /**
     * The material's id is the key, so one row is kept per material.
     */
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var type: String? = null

    @DatabaseField
    var status: String? = null

    @DatabaseField
    var updatedAt: Long = 0

    /**
     * The status must be given here, though the field allows null.
     */
    constructor(id: Int, type: String?, status: String, updatedAt: Long) : this() {
        this.id = id
        this.type = type
        this.status = status
        this.updatedAt = updatedAt
    }
}
