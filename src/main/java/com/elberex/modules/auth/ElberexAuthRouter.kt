package com.elberex.modules.auth

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.splash.SplashArguments
import com.elberex.authorization.screens.splash.SplashScreen
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The app's auth routes.
 */
class ElberexAuthRouter(router: Router<Screen<*, *, *, *, *>>, private val metismEnabled: Boolean) : AuthRouter(router) {

    override fun startSplashScreen(arguments: SplashArguments) {
        newRoot(SplashScreen::class.java, arguments)
    }

    override fun startUnitedUrlLoginScreen() = TODO("issue 7")

    override fun startUnitedAndLoginScreen() = TODO("issue 7")

    override fun startLoginScreen() = TODO("issue 7")

    override fun startUpdateScreen(update: UpdateApkBean?) = TODO("issue 7")

    override fun startMainModule() = TODO("issue 7")
}
