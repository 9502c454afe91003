package com.elberex.learningprograms.data.db.tables

import java.io.Serializable

/**
 * The certificate of a finished program, kept in its statistic.
 */
class ProgramCertificate(
    val id: Int,
    val name: String,
    val url: String,
    val date: Long
) : Serializable
