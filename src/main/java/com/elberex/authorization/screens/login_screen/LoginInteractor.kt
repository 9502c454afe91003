package com.elberex.authorization.screens.login_screen

import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.configuration.data.AuthTypeDto
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

class LoginInteractor @Inject constructor(
    private val authInteractor: AuthInteractor,
    private val authStorage: AuthStorage,
    private val configurationManager: ConfigurationManager
) : Interactor() {

    /**
     * The sign-in services the configuration offers besides the login form.
     */
    val authTypes: List<AuthTypeDto>
        get() = configurationManager.configuration?.authTypes.orEmpty().filter { !it.uri.isNullOrEmpty() }

    /**
     * Form sign-in.
     */
    suspend fun login(login: String, password: String) = authInteractor.login(login, password)

    /**
     * Takes the tokens a sign-in service handed back, then loads the user with them.
     */
    suspend fun login(result: Map<String, Any>) {
        // Tokens are stored before loadUser so that the user is loaded with them. A missing key
        // stores null.
        authStorage.accessToken = result["access_token"]?.toString()
        authStorage.refreshToken = result["refresh_token"]?.toString()
        // If this throws, the push token is not sent and the error reaches the caller.
        authInteractor.loadUser()
        authInteractor.sendPushToken()
    }
}
