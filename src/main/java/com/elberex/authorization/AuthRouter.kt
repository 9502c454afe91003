package com.elberex.authorization

import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.splash.SplashArguments
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.screens.BaseRouter
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The auth module's routes: splash, sign-in screens, update, and on to the main module.
 */
abstract class AuthRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {
    abstract fun startSplashScreen(arguments: SplashArguments)
    abstract fun startUnitedUrlLoginScreen()
    abstract fun startUnitedAndLoginScreen()
    abstract fun startLoginScreen()
    /**
     * update may be null.
     */
    abstract fun startUpdateScreen(update: UpdateApkBean?)
    abstract fun startMainModule()
    abstract fun startOAuth2Screen(arguments: OAuth2Arguments)
    abstract fun startRegistrationScreen()
    abstract fun startSupportContactsScreen()

    /**
     * The code sent to [value] by [type] ("phone" or "email") at a registration step.
     */
    abstract fun startCodeScreen(type: String, value: String, currentProgress: Int, maxProgress: Int)

    /**
     * The registration step after [currentProgress] (0: the first), or the login when none is left.
     */
    abstract fun startNextRegistrationStep(currentProgress: Int)

    /**
     * Separate from startLoginScreen, which does not go back first.
     */
    abstract fun goBackAndStartLogin()
    abstract fun openLink(url: String)

    /**
     * The system settings that allow installing apps from this one.
     */
    abstract fun showSecurityScreen()

    /**
     * The system installer with the downloaded APK.
     */
    abstract fun startUpdateApk(filename: String)
}
