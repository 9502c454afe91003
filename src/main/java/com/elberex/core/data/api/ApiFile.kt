package com.elberex.core.data.api

import java.io.Serializable

/**
 * A file on the server: its address and size in bytes (-1 when unknown).
 */
data class ApiFile(
    val url: String?,
    val size: Long
) : Serializable
