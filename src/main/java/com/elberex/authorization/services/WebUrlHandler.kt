/*
 * Base for handlers of web URLs: subclasses parse query parameters, and a URL belongs to the
 * handler when it starts with startDomain, compared as a plain string prefix.
 */
package com.elberex.authorization.services

import com.elberex.core.splitQueryArguments
import java.io.UnsupportedEncodingException
import java.net.URI

abstract class WebUrlHandler(protected var startDomain: String) {
    abstract fun getQueryParams(url: String): Map<String, Any>

    open fun getContentUri(uri: String): String {
        return uri
    }

    fun checkDomain(url: String): Boolean {
        return url.startsWith(startDomain)
    }

    @Throws(UnsupportedEncodingException::class)
    fun splitArguments(query: String, uri: URI): Map<String, String> {
        val params = splitQueryArguments(query)
        return params + mapOf("redirect_uri" to uri.scheme + "://" + uri.host + uri.path)
    }
}
