/*
 * Holds one compile-time integer per named module; several modules share a number (3, 5, 7, 40),
 * so a value alone does not identify a module.
 */
package com.elberex.core

/**
 * Database schema versions of the modules
 */
object DatabaseVersions {
    const val DeleteMaterials = 3
    const val EventsIsNew = 3
    const val Downloads = 2
    const val Rating = 3
    const val Discovers = 40
    const val Events = 7
    const val Learn = 47
    const val Messages = 13
    const val Certificates = 4
    const val Info = 21
    const val Reminders = 5
    const val Favorites = 6
    const val Profile = 5
    const val LearningPrograms = 31
    const val UserStorage = 7
    const val Attestation = 40
}
