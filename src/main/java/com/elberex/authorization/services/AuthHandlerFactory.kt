package com.elberex.authorization.services

import java.net.URI

/**
 * The handler that reads a sign-in service's redirect: the code flow puts its parameters in the
 * query, the token flow in the fragment.
 */
object AuthHandlerFactory {

    const val TYPE_OAUTH2_CODE = "oauth2"
    const val TYPE_OAUTH2_TOKEN = "oauth2_token"

    /**
     * Null for any type but the two above, so the caller has no handler for it.
     */
    fun getHandler(redirectUri: String, type: String): WebUrlHandler? = when (type) {
        TYPE_OAUTH2_CODE -> QueryUrlHandler(redirectUri)
        TYPE_OAUTH2_TOKEN -> FragmentUrlHandler(redirectUri)
        else -> null
    }

    class QueryUrlHandler(redirectUri: String) : WebUrlHandler(redirectUri) {
        /**
         * A URL without a query gives an empty string, so no parameters rather than a failure; the
         * text is still encoded as in the URL.
         */
        override fun getQueryParams(url: String): Map<String, Any> = URI(url).let { splitArguments(it.rawQuery.orEmpty(), it) }
    }

    class FragmentUrlHandler(redirectUri: String) : WebUrlHandler(redirectUri) {
        override fun getQueryParams(url: String): Map<String, Any> = URI(url).let { splitArguments(it.rawFragment.orEmpty(), it) }
    }
}
