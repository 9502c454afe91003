/*
 * Fetches a page over OkHttp on the IO dispatcher and returns the response already closed.
 */
package com.elberex.authorization.screens.auth2_screen

import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class OAuth2Interactor @Inject constructor(private val client: OkHttpClient) : Interactor() {

    /**
     * Fetches the page once to see whether it answers.
     */
    suspend fun getContent(uri: String): Response = withContext(Dispatchers.IO) {
        // The body is closed before returning, so callers can read the status and headers but not
        // the body.
        client.newCall(Request.Builder().url(uri).build()).execute().also { it.close() }
    }
}
