package com.elberex.core.data

import java.io.Serializable

/**
 * A group of rewards and how many of them the user has.
 */
class Category(
    val id: Int,
    val name: String?,
    val count: Int
) : Serializable
