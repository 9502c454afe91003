/*
 * Decides each time the screen is shown which entry points of the authorization start screen are
 * visible, based on remote settings and the support configuration. It also blanks the stored
 * access and refresh tokens. View clicks are routed to AuthRouter, and registration first checks
 * connectivity.
 */
package com.elberex.authorization.screens.main

import com.elberex.authorization.AuthRouter
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.utils.StringUtils
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.interactor.Interactor
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

class AuthMainPresenter @Inject constructor(
    private val store: KeyValueStore,
    private val configurationManager: ConfigurationManager,
    private val analyticService: AuthAnalyticService,
    private val networkProvider: NetworkStateProvider
) : Presenter<AuthRouter, AuthMainAndroidView, Interactor, ScreenArguments>() {

    override fun showed() {
        if (isRegistrationAvailable()) {
            view.showRegistrationButton()
        } else {
            view.hideRegistrationButton()
        }

        // With no support config the support layout is hidden.
        if (configurationManager.getSupport() == null) {
            view.goneSupportLayout()
        } else {
            // Support is shown if any of mail, phone or faq is non-empty. Only when all three are
            // empty does it fall back to needing both intercomAppId and intercomKey. For example,
            // all three empty, intercomAppId set and key empty leaves it hidden.
            if (StringUtils.isEmpty(configurationManager.getSupport().mail) &&
                StringUtils.isEmpty(configurationManager.getSupport().phone) &&
                StringUtils.isEmpty(configurationManager.getSupport().faq)) {
                if (!configurationManager.getSupport().intercomAppId.isNullOrEmpty() &&
                    !configurationManager.getSupport().intercomKey.isNullOrEmpty()) {
                    view.visibleSupportLayout()
                } else {
                    view.goneSupportLayout()
                }
            } else {
                view.visibleSupportLayout()
            }
        }

        // Writes empty strings to both token keys on every show, so returning to this screen
        // blanks the stored session.
        store.setString(AuthStorage.ACCESS_TOKEN,"")
        store.setString(AuthStorage.REFRESH_TOKEN,"")
    }

    fun startRegistrationScreen() {
        // Offline users get a toast instead of navigation.
        if(networkProvider.isConnected()){
            router.startRegistrationScreen()
        }else{
            view.showNoInternetToast()
        }
    }

    private fun isRegistrationAvailable(): Boolean {
        // Kotlin's String?.toBoolean() is true only for "true", ignoring case, so a missing
        // settings map, a missing key or any other value gives false and hides registration.
        return configurationManager.getSettings()?.get("is_registration_enabled").toBoolean()
    }

    fun startSupportChooser() {
        router.startSupportContactsScreen()
    }

    fun startLoginScreen() {
        router.startLoginScreen()
    }

}
