package com.elberex.core.data.api

/**
 * The server's answer envelope: the data in [success], or the failure in [error].
 */
open class BaseElberexBean<T>(
    val success: T?,
    val error: Error?
) {

    /**
     * A server error: its [code], a text for people and the server's [log] (any JSON).
     */
    class Error(
        val code: Int,
        val message: String?,
        val log: Any?
    )
}
