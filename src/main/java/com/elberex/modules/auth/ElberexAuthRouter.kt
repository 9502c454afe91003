/*
 * Maps each auth step to a screen on the shared router: newRoot replaces the back stack and
 * forward pushes on top. Login depends on which screen is current, the registration step is chosen
 * by a progress number, and the update check either opens the update screen or hands off to the
 * main module. System tasks, namely links, settings and APK installs, leave the router and start
 * activities from the application context.
 */
package com.elberex.modules.auth

import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.content.FileProvider
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.screens.auth2_screen.OAuth2Arguments
import com.elberex.authorization.screens.auth2_screen.OAuth2Screen
import com.elberex.authorization.screens.auth_support_screen.AuthSupportScreen
import com.elberex.authorization.screens.login_screen.LoginWrapperScreen
import com.elberex.authorization.screens.main.AuthMainAndroidScreen
import com.elberex.authorization.screens.splash.SplashArguments
import com.elberex.authorization.screens.splash.SplashScreen
import com.elberex.authorization.screens.update.UpdateArguments
import com.elberex.authorization.screens.update.UpdateScreen
import com.elberex.authorization.screens.verification.code.CodeArguments
import com.elberex.authorization.screens.verification.code.CodeScreen
import com.elberex.authorization.screens.verification.email.EmailScreen
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.authorization.screens.verification.phone.PhoneScreen
import com.elberex.core.app.BaseApp
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.router.Router
import com.elberex.screens.Screen
import java.io.File

/**
 * The app's auth routes. The splash and the entry screen both ask for login: from the splash it
 * opens the entry screen, from the entry screen the login form. Registration is two steps, the
 * phone and then the email, each confirmed by the code the server sends; then the login.
 */
class ElberexAuthRouter(router: Router<Screen<*, *, *, *, *>>, private val metismEnabled: Boolean) : AuthRouter(router) {

    override fun startSplashScreen(arguments: SplashArguments) {
        newRoot(SplashScreen::class.java, arguments)
    }

    override fun startUnitedUrlLoginScreen() = startLoginScreen()

    override fun startUnitedAndLoginScreen() = startLoginScreen()

    override fun startLoginScreen() {
        // Checks the current screen, so a request made from the entry screen stacks the form on it
        // instead of rebuilding the root.
        if (currentScreen is AuthMainAndroidScreen) {
            forward(LoginWrapperScreen::class.java, null)
        } else {
            newRoot(AuthMainAndroidScreen::class.java, null)
        }
    }

    override fun startOAuth2Screen(arguments: OAuth2Arguments) {
        forward(OAuth2Screen::class.java, arguments)
    }

    override fun startUpdateScreen(update: UpdateApkBean?) {
        // A null update means there is nothing to install, so the flow goes straight to the main
        // module.
        update?.let { newRoot(UpdateScreen::class.java, UpdateArguments(it)) } ?: startMainModule()
    }

    override fun startMainModule() {
        BaseApp.getApplication().startMainModule()
    }

    override fun startRegistrationScreen() = startNextRegistrationStep(0)

    /**
     * Progress 0 opens the phone step (1 of 2) and progress 1 the email step (2 of 2). Any other
     * value means registration is done and login follows.
     */
    override fun startNextRegistrationStep(currentProgress: Int) = when (currentProgress) {
        0 -> forward(PhoneScreen::class.java, InfoArguments(1, REGISTRATION_STEPS))
        1 -> forward(EmailScreen::class.java, InfoArguments(2, REGISTRATION_STEPS))
        else -> goBackAndStartLogin()
    }

    override fun startCodeScreen(type: String, value: String, currentProgress: Int, maxProgress: Int) {
        forward(CodeScreen::class.java, CodeArguments(type, value, currentProgress, maxProgress))
    }

    override fun goBackAndStartLogin() {
        // The entry screen becomes the only screen first, and the login form then goes over it, so
        // going back from the form returns to the entry screen.
        newRoot(AuthMainAndroidScreen::class.java, null)
        forward(LoginWrapperScreen::class.java, null)
    }

    override fun startSupportContactsScreen() {
        forward(AuthSupportScreen::class.java, null)
    }

    override fun openLink(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    override fun showSecurityScreen() = startActivity(
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, permission to install APKs is granted per app, so this opens that
            // setting for this package. Older versions have one global switch in the security
            // settings.
            Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, Uri.parse("package:" + BaseApp.getApplication().packageName))
        } else {
            Intent(Settings.ACTION_SECURITY_SETTINGS)
        }
    )

    /**
     * The installer reads the APK through the app's FileProvider.
     */
    override fun startUpdateApk(filename: String) {
        val app = BaseApp.getApplication()
        // The authority and the file's folder must match the FileProvider set up for the app, or
        // getUriForFile throws IllegalArgumentException.
        val uri = FileProvider.getUriForFile(app, app.packageName + ".fileprovider", File(filename))
        startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/vnd.android.package-archive")
            .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION))
    }

    private fun startActivity(intent: Intent) =
        BaseApp.getApplication().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))

    companion object {
        private const val REGISTRATION_STEPS = 2
    }
}
