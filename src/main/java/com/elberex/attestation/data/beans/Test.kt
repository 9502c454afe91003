package com.elberex.attestation.data.beans

import com.elberex.core.data.api.ApiFile
import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DataType
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A test as the server sends it and the module keeps it; its levels and questions are kept in
 * tables of their own.
 */
@DatabaseTable(tableName = "tests")
class Test {
    /**
     * The server's id is the row key.
     */
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var title: String? = null

    @DatabaseField
    var description: String? = null

    /** The score needed to pass: a percent, or points when [thresholdType] is "points". */
    @DatabaseField
    var threshold: Int = 0

    @SerializedName("threshold_type")
    @DatabaseField
    var thresholdType: String? = null

    @SerializedName("attempts_limit")
    @DatabaseField
    var attemptsLimit: Int = 0

    /** Shown with a result (markdown). */
    @SerializedName("result_text")
    @DatabaseField
    var resultText: String? = null

    @SerializedName("updated_at")
    @DatabaseField
    var updatedAt: Long = 0

    /**
     * Not a column; it lives only on the parsed object.
     */
    @SerializedName("is_new")
    var isNew: Boolean = false

    /**
     * Not columns either; the level and question providers keep them under this test's id.
     */
    var levels: List<Level>? = null

    var questions: List<Question>? = null

    /**
     * Any other value, null included, means a percent.
     */
    val isPercent get() = thresholdType != "points"
}

/**
 * An interview (survey): questions without a score.
 */
@DatabaseTable(tableName = "interviews")
class Interview {
    @DatabaseField(id = true)
    var id: Int = 0

    @DatabaseField
    var title: String? = null

    @DatabaseField
    var description: String? = null

    @SerializedName("updated_at")
    @DatabaseField
    var updatedAt: Long = 0

    @SerializedName("is_new")
    var isNew: Boolean = false

    var levels: List<Level>? = null

    var questions: List<Question>? = null
}

/**
 * A level or question of a test or interview ([kind] "test" or "interview").
 */
open class AttestationPart {
    /** "kind:id", as tests and interviews number their parts apart. */
    @DatabaseField(id = true)
    var key: String = ""

    /**
     * Not a column; [key] carries it together with the kind.
     */
    var id: Int = 0

    @DatabaseField
    var kind: String = ""

    @DatabaseField
    var parentId: Int = 0
}

/**
 * A level: the number of its questions one pass asks.
 */
@DatabaseTable(tableName = "levels")
class Level : AttestationPart() {
    @DatabaseField
    var name: String? = null

    @SerializedName("questions_count")
    @DatabaseField
    var questionsCount: Int = 0
}

/**
 * A question; its image is the content a download keeps on the device.
 */
@DatabaseTable(tableName = "questions")
class Question : AttestationPart() {
    @SerializedName("level_id")
    @DatabaseField
    var levelId: Int = 0

    @DatabaseField
    var text: String? = null

    /**
     * Stored serialized in one column, so ApiFile must stay Serializable.
     */
    @DatabaseField(dataType = DataType.SERIALIZABLE)
    var image: ApiFile? = null
}
