/*
 * Maps a section to its ORMLite table, tied to its program by programId. COLUMN_PROGRAM_ID is the
 * column that program queries filter on, and order is stored as section_order since ORDER is an
 * SQL keyword.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A part of a program.
 */
@DatabaseTable
class LearningProgramSection() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_PROGRAM_ID)
    var programId: Int = 0

    @DatabaseField
    var name: String? = null

    @DatabaseField(columnName = "section_order")
    var order: Int = 0

    constructor(id: Int, programId: Int, name: String?, order: Int) : this() {
        this.id = id
        this.programId = programId
        this.name = name
        this.order = order
    }

    companion object {
        const val COLUMN_PROGRAM_ID = "program_id"
    }
}
