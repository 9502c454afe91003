package com.elberex.core.data.api

import java.io.Serializable

/**
 * A file on the server: its url and its size in bytes (-1 or 0 where unknown).
 */
data class ApiFile(val url: String?, val size: Long) : Serializable
