package com.elberex.authorization.services

/**
 * Tells the errors of a page's side requests (its icon) from those of the page itself.
 */
object MinorErrorsChecker {

    private val minorEndings = listOf("favicon.ico", "robots.txt")

    /**
     * The query is cut off first, so "/favicon.ico?v=2" counts as minor too.
     */
    fun isNotMinorErrorUrl(url: String): Boolean = minorEndings.none { url.substringBefore('?').endsWith(it) }
}
