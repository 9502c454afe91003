package com.elberex.core.services.repository

/**
 * Turns one kind of object into another.
 */
interface Mapper<F, T> {
    fun map(from: F): T
}
