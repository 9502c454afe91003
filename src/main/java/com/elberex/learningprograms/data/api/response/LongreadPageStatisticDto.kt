package com.elberex.learningprograms.data.api.response

/**
 * A longread page the user has read, and when.
 */
class LongreadPageStatisticDto(
    val uuid: String,
    val updatedAt: Long
)
