package com.elberex.core.services

import java.io.IOException

/**
 * An error the server answered with its own code (the `error.code` of a [com.elberex.core.data.api.BaseElberexBean]).
 * It is an IOException so that it can leave an OkHttp interceptor and reach the Retrofit caller.
 */
open class CodeException @JvmOverloads constructor(val code: Int, message: String? = null) :
    IOException(message ?: "Server error $code")
