/*
 * Maps a material to its ORMLite table. programId and sectionId tie it to its program and section,
 * and order places it within them. statistic is filled only in memory after a read. TYPE_LONGREAD
 * is the type value of materials whose pages are kept as longread pages.
 */
package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A material of a program's section; its statistic is joined to it when it is read.
 */
@DatabaseTable
class LearningProgramMaterial() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField(columnName = COLUMN_PROGRAM_ID)
    var programId: Int = 0

    @DatabaseField
    var sectionId: Int = 0

    @DatabaseField
    var name: String? = null

    @DatabaseField
    var type: String? = null

    @DatabaseField(columnName = "material_order")
    var order: Int = 0

    var statistic: LearningProgramMaterialStatistic? = null

    constructor(id: Int, programId: Int, sectionId: Int, name: String?, type: String?, order: Int) : this() {
        this.id = id
        this.programId = programId
        this.sectionId = sectionId
        this.name = name
        this.type = type
        this.order = order
    }

    companion object {
        const val COLUMN_PROGRAM_ID = "program_id"
        const val TYPE_LONGREAD = "longread"
    }
}
