/*
 * Maps one material's result from the server to a table row keyed by the material's id, so a new
 * row replaces any older one for that material.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramMaterialStatisticDto
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * The user's result in a material, as the server has it.
 */
@DatabaseTable
class LearningProgramMaterialStatistic() {

    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var updatedAt: Long = 0

    /** One of ProgramMaterialStatisticDto's STATUS_ values, or null. */
    @DatabaseField
    var status: String? = null

    @DatabaseField
    var points: Int = 0

    @DatabaseField
    var maxPoints: Int = 0

    @DatabaseField
    var isChecked: Boolean = false

    constructor(dto: ProgramMaterialStatisticDto) : this() {
        id = dto.id
        updatedAt = dto.updatedAt
        status = dto.status
        // Missing points, maximum or checked flag become 0, 0 and false.
        points = dto.points ?: 0
        maxPoints = dto.maxPoints ?: 0
        isChecked = dto.isChecked?.toBoolean() ?: false
    }
}
