/*
 * Drives the login screen. On creation it fills the view with the configured services. Both ways
 * to sign in go through signIn, which hides the old error, shows progress, runs the attempt in a
 * main-dispatcher coroutine and always hides progress again. A service click opens the OAuth2
 * screen, whose listener later feeds the redirect's parameters back into signIn.
 */
package com.elberex.authorization.screens.login_screen

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.splash.SplashArguments
import com.elberex.core.services.CodeException
import com.elberex.core.services.configuration.data.AuthTypeDto
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Signs in with the form or a sign-in service; on success the splash goes on with loading the
 * data, on a refusal the server's error is shown.
 */
class LoginPresenter @Inject constructor(
    private val errorHandler: ErrorHandler
) : Presenter<AuthRouter, LoginAndroidView, LoginInteractor, ScreenArguments>(), CoroutineScope {

    /**
     * With SupervisorJob, a failed attempt doesn't cancel the scope, so later clicks still launch.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main + SupervisorJob()

    override fun viewCreated() {
        view.setAuthTypes(interactor.authTypes)
    }

    fun onLoginClick(login: String, password: String) {
        // Only the login is trimmed; the password is sent as typed.
        signIn { interactor.login(login.trim(), password) }
    }

    fun onAuthTypeClick(authType: AuthTypeDto) {
        // Null fields of the service become empty strings in the arguments.
        router.startOAuth2Screen(OAuth2Arguments(authType.uri.orEmpty(), authType.redirectUri.orEmpty(),
            authType.type.orEmpty(), authType.title.orEmpty(), authType.id) { result ->
            signIn { interactor.login(result) }
        })
    }

    private fun signIn(block: suspend () -> Unit) {
        view.hideError()
        view.fadeInProgress()
        launch {
            try {
                block()
                // true tells the splash a configuration is already stored; there is no deeplink.
                router.startSplashScreen(SplashArguments(true, null))
            } catch (error: CodeException) {
                // The exception's own message is preferred, falling back to the handler's text for
                // its code.
                view.showError(error.message ?: errorHandler.getStringForErrorWithContext(error.code, null, 0))
            } catch (error: Exception) {
                // Any other failure is reported with the offline text.
                view.showError(errorHandler.getStringForErrorWithContext(ErrorHandler.CODE_OFFLINE, null, 0))
            } finally {
                view.fadeOutProgress()
            }
        }
    }
}
