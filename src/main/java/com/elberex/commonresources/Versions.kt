package com.elberex.commonresources

/**
 * Whether the version is later than the other one: dotted numbers ("1.10.2") are compared part by
 * part, a missing part counting as 0 and each part by its leading digits ("2-beta" as 2).
 */
fun versionMoreThan(version: String, other: String): Boolean {
    // A part with no leading digits, e.g. "beta", counts as 0.
    val parts = version.split('.').map { it.trim().takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
    val otherParts = other.split('.').map { it.trim().takeWhile(Char::isDigit).toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(parts.size, otherParts.size)) {
        val a = parts.getOrElse(i) { 0 }
        val b = otherParts.getOrElse(i) { 0 }
        // The first differing part decides: 1.10 is more than 1.9 because 10 > 9. Equal versions
        // such as 1.0 and 1 give false.
        if (a != b) return a > b
    }
    return false
}
