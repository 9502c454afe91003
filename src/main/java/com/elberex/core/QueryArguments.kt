package com.elberex.core

import java.net.URLDecoder

/**
 * The parameters of a query or fragment string ("a=1&b=2"), decoded.
 */
fun splitQueryArguments(query: String): Map<String, String> =
    query.split('&').filter { it.contains('=') }.associate {
        // Pieces without '=' are dropped; a repeated name keeps its last value.
        URLDecoder.decode(it.substringBefore('='), "UTF-8") to URLDecoder.decode(it.substringAfter('='), "UTF-8")
    }
