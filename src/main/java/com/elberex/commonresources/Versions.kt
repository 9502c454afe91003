package com.elberex.commonresources

/**
 * True when [version] is newer than [other], comparing dotted numbers part by part ("9.10" > "9.9").
 */
fun versionMoreThen(version: String, other: String): Boolean {
    val left = version.split('.').map { it.toIntOrNull() ?: 0 }
    val right = other.split('.').map { it.toIntOrNull() ?: 0 }
    for (i in 0 until maxOf(left.size, right.size)) {
        val difference = left.getOrElse(i) { 0 } - right.getOrElse(i) { 0 }
        if (difference != 0) return difference > 0
    }
    return false
}
