package com.elberex.core.services

import java.util.concurrent.ConcurrentHashMap

/**
 * Values kept in memory for the app's run, by key.
 */
open class MemoryRepository<K : Any, V : Any> {

    /**
     * Safe to read and write from several threads without a lock. Null keys and values are
     * rejected.
     */
    private val values = ConcurrentHashMap<K, V>()

    operator fun get(key: K): V? = values[key]

    operator fun set(key: K, value: V) {
        values[key] = value
    }

    fun clear() = values.clear()
}
