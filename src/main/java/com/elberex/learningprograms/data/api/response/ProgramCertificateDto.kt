package com.elberex.learningprograms.data.api.response

/**
 * The certificate of a finished program: its file and the date it was given, in seconds.
 */
class ProgramCertificateDto(
    val id: Int,
    val name: String?,
    val url: String?,
    val date: Long
)
