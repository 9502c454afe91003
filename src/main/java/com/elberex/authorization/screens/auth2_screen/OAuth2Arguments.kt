package com.elberex.authorization.screens.auth2_screen

import com.elberex.screens.ScreenArguments

/**
 * A sign-in service's page, where its redirect leads, and who gets the redirect's parameters.
 */
class OAuth2Arguments(
    val uri: String,
    val redirectUri: String,
    val type: String,
    val title: String,
    val id: Int,
    val listener: Listener
) : ScreenArguments {

    /**
     * A fun interface, so a lambda can be passed as the listener.
     */
    fun interface Listener {
        /**
         * Gets the parameters of the redirect to redirectUri.
         */
        fun onResult(result: Map<String, Any>)
    }
}
