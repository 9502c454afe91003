package com.elberex.learningprograms.data.db.tables

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/*
 * The tables of the module's database that keep what its other material kinds (tests, SCORM,
 * video) and reviews use; this version reads none of them, and only empties them on a data drop.
 */

/** A program the user has opened since it came as new. */
@DatabaseTable
class LearningProgramsIsNewBean {
    @DatabaseField(id = true)
    var id: Int = 0
}

/** A checked material whose result the user has seen. */
@DatabaseTable
class MaterialCheckedBean {
    @DatabaseField(id = true)
    var id: Int = 0
}

/** The state a SCORM material saved. */
@DatabaseTable
class MaterialScormStatistic {
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var data: String? = null
}

/** An answer of a SCORM material not sent yet. */
@DatabaseTable
class InteractionOfflineStatistic {
    /**
     * The id is generated, so one material may have many answers waiting.
     */
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var materialId: Int = 0
}

/** A question of a test material. */
@DatabaseTable
class ProgramMaterialTestQuestion {
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var sectionId: Int = 0
}

/** A part of a test material's questions. */
@DatabaseTable
class ProgramMaterialQuestionSection {
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var materialId: Int = 0
}

/** An attempt at a test material. */
@DatabaseTable
class LearningProgramTestAttempt {
    /**
     * The id is generated, so one material may have many attempts.
     */
    @DatabaseField(generatedId = true)
    var id: Int = 0

    @DatabaseField
    var materialId: Int = 0
}

/** The quality chosen for a video material. */
@DatabaseTable
class ProgramMaterialVideoSettings {
    /**
     * Keyed by material, so a material keeps one quality.
     */
    @DatabaseField(id = true)
    var materialId: Int = 0

    @DatabaseField
    var quality: String? = null
}

/** The user's review of a program. */
@DatabaseTable
open class ProgramReview {
    /**
     * Keyed by program, so a program holds one review. The offline subclass has its own table with
     * these columns.
     */
    @DatabaseField(id = true)
    var programId: Int = 0

    @DatabaseField
    var mark: Int = 0
}

/** A review of a program not sent yet. */
@DatabaseTable
class ProgramOfflineReview : ProgramReview()

/** The longread page the user was reading last. */
@DatabaseTable
class ProgramMaterialLongreadLastPageWatch {
    /**
     * Keyed by material, so one last page is kept per longread.
     */
    @DatabaseField(id = true)
    var materialId: Int = 0

    @DatabaseField
    var uuid: String? = null
}
