package com.elberex.attestation.data.beans

import com.google.gson.annotations.SerializedName
import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * A result of a test: one the server holds ([isSent]), or one passed on the device and not sent
 * yet.
 */
@DatabaseTable(tableName = "test_statistics")
class TestStatistic {
    /**
     * Local row number. The server sends none, so each stored result gets a new one.
     */
    @DatabaseField(generatedId = true)
    var rowId: Int = 0

    @SerializedName("test_id")
    @DatabaseField
    var testId: Int = 0

    @DatabaseField
    var points: Int = 0

    @DatabaseField
    var percent: Int = 0

    /** Attempts used so far. */
    @DatabaseField
    var attempts: Int = 0

    /** Open answers still being checked. */
    @SerializedName("is_checking")
    @DatabaseField
    var isChecking: Boolean = false

    /** In seconds. */
    @SerializedName("finished_at")
    @DatabaseField
    var finishedAt: Long = 0

    /**
     * Not sent by the server. It is true for the results the server served, and false for those
     * passed here.
     */
    @DatabaseField
    var isSent: Boolean = false
}

/**
 * A pass of an interview, held by the server ([isSent]) or waiting to be sent.
 */
@DatabaseTable(tableName = "interview_statistics")
class InterviewStatistic {
    /**
     * Local row number, as with [TestStatistic.rowId].
     */
    @DatabaseField(generatedId = true)
    var rowId: Int = 0

    @SerializedName("interview_id")
    @DatabaseField
    var interviewId: Int = 0

    @SerializedName("finished_at")
    @DatabaseField
    var finishedAt: Long = 0

    /**
     * Set by the provider, as with [TestStatistic.isSent].
     */
    @DatabaseField
    var isSent: Boolean = false
}

/**
 * A competency test passed on the device, waiting to be sent.
 */
@DatabaseTable(tableName = "competencies_test_statistics")
class CompetenciesTestStatistic {
    /**
     * No sent flag: these rows are deleted once sent, so every row still waits.
     */
    @DatabaseField(generatedId = true)
    var rowId: Int = 0

    @SerializedName("competence_id")
    @DatabaseField
    var competenceId: Int = 0

    @SerializedName("test_id")
    @DatabaseField
    var testId: Int = 0

    @DatabaseField
    var points: Int = 0

    @SerializedName("finished_at")
    @DatabaseField
    var finishedAt: Long = 0
}

/**
 * A mark on a test or interview: "new" until opened, or "checked" (its result was checked on the
 * server) until the result is opened.
 */
@DatabaseTable(tableName = "marks")
class AttestationMark {
    /**
     * Keyed "kind:type:id", so one entity can carry a "new" and a "checked" mark at once.
     */
    @DatabaseField(id = true)
    var key: String = ""

    @DatabaseField
    var kind: String = ""

    @DatabaseField
    var type: String = ""

    @DatabaseField
    var entityId: Int = 0
}
