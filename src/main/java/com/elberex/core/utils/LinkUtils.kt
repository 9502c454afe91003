package com.elberex.core.utils

import javax.inject.Inject

/**
 * What kind of place a link leads to.
 */
class LinkUtils @Inject constructor() {

    /**
     * Needs http or https, then zoom.us or one of its subdomains, then a slash; "notzoom.us" does
     * not match.
     */
    fun isZoomLink(url: String?): Boolean = url != null && Regex("^https?://([\\w-]+\\.)*zoom\\.us/").containsMatchIn(url)
}
