package com.elberex.modules.auth

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.auth2_screen.OAuth2Screen
import com.elberex.authorization.screens.login_screen.LoginWrapperScreen
import com.elberex.authorization.screens.main.AuthMainAndroidScreen
import com.elberex.authorization.screens.splash.SplashArguments
import com.elberex.authorization.screens.splash.SplashScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The app's auth routes. The splash and the entry screen both ask for login: from the splash it
 * opens the entry screen, from the entry screen the login form.
 */
class ElberexAuthRouter(router: Router<Screen<*, *, *, *, *>>, private val metismEnabled: Boolean) : AuthRouter(router) {

    override fun startSplashScreen(arguments: SplashArguments) {
        newRoot(SplashScreen::class.java, arguments)
    }

    override fun startUnitedUrlLoginScreen() = startLoginScreen()

    override fun startUnitedAndLoginScreen() = startLoginScreen()

    override fun startLoginScreen() {
        if (currentScreen is AuthMainAndroidScreen) {
            forward(LoginWrapperScreen::class.java, null)
        } else {
            newRoot(AuthMainAndroidScreen::class.java, null)
        }
    }

    override fun startOAuth2Screen(arguments: OAuth2Arguments) {
        forward(OAuth2Screen::class.java, arguments)
    }

    override fun startUpdateScreen(update: UpdateApkBean?) = TODO("issue 7")

    override fun startMainModule() {
        BaseApp.getApplication().startMainModule()
    }

    override fun startRegistrationScreen() = TODO("issue 7")

    override fun startSupportContactsScreen() = TODO("issue 7")
}
