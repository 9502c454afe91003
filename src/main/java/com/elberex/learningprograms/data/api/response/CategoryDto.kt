package com.elberex.learningprograms.data.api.response

import java.io.Serializable

/**
 * A program's category; kept with the program.
 */
class CategoryDto(
    val id: Int,
    val name: String?
) : Serializable
