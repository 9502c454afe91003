package com.elberex.authorization.screens.splash

import com.elberex.screens.ScreenArguments

/**
 * Whether a configuration is already stored, and the link the app was opened with.
 */
class SplashArguments(val hasConfig: Boolean, val deeplink: String?) : ScreenArguments
