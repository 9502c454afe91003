package com.elberex.learningprograms.data.api.response

/**
 * A tag of a program; the search finds programs by their tags' names too.
 */
class TagDto(
    val id: Int,
    val name: String?
)
