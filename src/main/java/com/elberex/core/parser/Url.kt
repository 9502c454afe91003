package com.elberex.core.parser

import java.net.URI

/**
 * The parts of a link the app reads.
 */
class Url(url: String) {
    /**
     * Empty segments are dropped; e.g. "/a//b/" gives [a, b]. A malformed link throws.
     */
    val pathSegments: List<String> = URI(url).path.orEmpty().split('/').filter { it.isNotEmpty() }
}
