/*
 * Stores a program's statistic as an ORMLite table row, built from a ProgramStatisticDto together
 * with a module id. The secondary constructor converts Int flags to Booleans and copies the
 * certificate into a ProgramCertificate. The no-argument constructor lets ORMLite create empty
 * rows and then fill them. Equality and hashing use only id, so two instances with different field
 * values still count as equal when their ids match.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.ProgramStatisticDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

@DatabaseTable
class LearningProgramStatistic() {
    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
        const val COLUMN_CHECKED = "isChecked"
        const val COLUMN_IS_NEW = "is_new"
        const val COLUMN_HAS_USER_FEEDBACK = "hasUserFeedback"
    }

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = -1

    @DatabaseField
    var updatedAt: Long = 0

    @DatabaseField(columnName = COLUMN_CHECKED)
    var isChecked: Boolean = false

    @DatabaseField(columnName = COLUMN_IS_NEW)
    var isNew: Boolean = false

    /**
     * Kept as one serialized value in this row rather than in a table of its own, so
     * ProgramCertificate must be Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var certificate: ProgramCertificate? = null

    @DatabaseField(columnName = COLUMN_HAS_USER_FEEDBACK)
    var hasUserFeedback: Boolean = false

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    constructor(dto: ProgramStatisticDto, moduleId: Int) : this() {
        this.id = dto.id
        this.updatedAt = dto.updatedAt
        this.isChecked = dto.isChecked.toBoolean()
        this.isNew = dto.isNew.toBoolean()
        // A missing certificate stays null, while a null name or url becomes an empty string.
        this.certificate = dto.certificate?.let {
            ProgramCertificate(
                id = it.id,
                name = it.name ?: "",
                url = it.url ?: "",
                date = it.date
            )
        }
        this.hasUserFeedback = dto.userHasFeedback.toBoolean()
        this.moduleId = moduleId
    }

    override fun equals(other: Any?): Boolean {
        return other is LearningProgramStatistic && other.id == this.id
    }

    override fun hashCode(): Int {
        return id
    }
}
