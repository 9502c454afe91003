/*
 * Maps a program to its ORMLite table. The DTO constructor turns the server's answer into columns.
 * The fields without @DatabaseField (statistic, materials, downloadable) live in memory only and
 * are filled by the code that joins rows after a read. COLUMN_ID and COLUMN_MODULE_ID name the
 * columns that program queries filter by.
 */
package com.elberex.learningprograms.data.db.tables

import com.elberex.core.data.api.Image
import com.elberex.core.services.QualityDownloadable
import com.elberex.core.toBoolean
import com.elberex.learningprograms.data.api.response.CategoryDto
import com.elberex.learningprograms.data.api.response.LearningProgramDto
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A program of a module; its statistic and materials are joined to it when it is read.
 */
@DatabaseTable
class LearningProgram() {

    @DatabaseField(columnName = COLUMN_ID, id = true)
    var id: Int = 0

    @DatabaseField
    var name: String = ""

    @DatabaseField
    var description: String? = null

    @DatabaseField
    var updatedAt: Long = 0

    /**
     * ORDER is an SQL keyword, so the column is stored as program_order.
     */
    @DatabaseField(columnName = "program_order")
    var order: Int = 0

    @DatabaseField
    var isRequired: Boolean = false

    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var imageWide: Image? = null

    /**
     * Never null: a server program without a category keeps this empty one with id 0.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var category: CategoryDto = CategoryDto(0, null)

    /** The names of the program's tags, one a line. */
    @DatabaseField
    var tags: String = ""

    @DatabaseField
    var isFavorite: Boolean = false

    @DatabaseField(columnName = COLUMN_MODULE_ID)
    var moduleId: Int = 0

    @DatabaseField
    var moduleName: String? = null

    @DatabaseField
    var isFeedbackAvaialable: Boolean = false

    @DatabaseField
    var feedbackCount: Int = 0

    @DatabaseField
    var feedbackAverageMark: Double = 0.0

    var statistic: LearningProgramStatistic? = null

    var materials: List<LearningProgramMaterial> = emptyList()

    /** The program's content offered for download; none is offered for programs yet. */
    var downloadable: QualityDownloadable? = null

    /**
     * The module is the one asked for when the server names none.
     */
    constructor(dto: LearningProgramDto, moduleId: Int) : this() {
        id = dto.id
        name = dto.name.orEmpty()
        description = dto.description
        updatedAt = dto.updatedAt
        order = dto.order
        isRequired = dto.isRequired.toBoolean()
        imageWide = dto.imageWide
        dto.category?.let { category = it }
        // Tag names that are null are dropped. For tags named a and b the column holds a, a line
        // break, then b; no tags give an empty string.
        tags = dto.tags.orEmpty().mapNotNull { it.name }.joinToString("\n")
        isFavorite = dto.isFavorite?.toBoolean() ?: false
        // A program the server lists under another module keeps that module's id, not the one
        // asked for.
        this.moduleId = dto.moduleId ?: moduleId
        moduleName = dto.moduleName
        isFeedbackAvaialable = dto.isFeedbackAvailable.toBoolean()
        feedbackCount = dto.feedbackCount
        feedbackAverageMark = dto.feedbackAverageMark
    }

    companion object {
        const val COLUMN_ID = "id"
        const val COLUMN_MODULE_ID = "module_id"
    }
}
