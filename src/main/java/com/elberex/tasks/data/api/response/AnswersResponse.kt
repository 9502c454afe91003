package com.elberex.tasks.data.api.response

/** A page of the user's answers, newest first. */
class AnswersPage(val answers: List<AnswerItem>?, val meta: MetaAnswers?)

/** [hasChangedStatuses]: how many answers changed status since the user last saw them. */
class MetaAnswers(val pagination: Pagination = Pagination(), val hasChangedStatuses: Int = 0)

/** An answer; [createdAt] in seconds, [status] checking, failed or completed. */
class AnswerItem(
    val id: Int,
    val status: String?,
    val task: AnswerTask,
    val createdAt: Long,
    val hasStatusChanged: Int?,
    val hasComment: Int?
)

/**
 * Flags come as nullable Int; null when the server leaves them out.
 */
class AnswerTask(val id: Int, val name: String, val isAnswersLimitReached: Int?)

/**
 * The details arrive wrapped in an object under "answer".
 */
class AnswerDetailResponse(val answer: AnswerDetail)

/** [comment]: the reviewer's, empty when none; [fields]: the values sent, "" for a field left empty. */
class AnswerDetail(
    val status: String?,
    val createdAt: Long,
    val comment: String,
    val task: AnswerTask,
    val fields: List<AnswerFieldValue>
)

class AnswerFieldValue(val name: String, val value: String)
