package com.elberex.core.services.repository

/**
 * Builds an [EmitListener] from the handlers given; the missing ones do nothing.
 */
class EmitBuilder<T> {

    private var success: (T, DataSource) -> Unit = { _, _ -> }
    private var error: (Throwable) -> Unit = {}
    private var completed: () -> Unit = {}

    fun onSuccess(handler: (T, DataSource) -> Unit) = apply { success = handler }

    fun onError(handler: (Throwable) -> Unit) = apply { error = handler }

    fun onCompleted(handler: () -> Unit) = apply { completed = handler }

    fun build(): EmitListener<T> {
        // Copied to locals so later builder calls do not change a listener already built.
        val success = success
        val error = error
        val completed = completed
        return object : EmitListener<T> {
            override fun onSuccess(data: T, source: DataSource) = success(data, source)

            override fun onError(error: Throwable) = error(error)

            override fun onCompleted() = completed()
        }
    }
}

/**
 * A builder whose listener takes any data, for callers that only wait for the end.
 */
fun EmitBuilder(): EmitBuilder<Any?> = EmitBuilder<Any?>()
