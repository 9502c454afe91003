package com.elberex.core.screens.contact_support

import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.screens.support_chooser.TelegramAppLauncher
import com.elberex.screens.ScreenArguments
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject

/**
 * Shows the configured contacts; mail, phone and Telegram go through their launchers, the FAQ
 * opens as a link.
 */
open class SupportPresenter @Inject constructor(
    private val emailAppLauncher: EmailAppLauncher,
    private val phoneCallAppLauncher: PhoneCallAppLauncher,
    private val telegramAppLauncher: TelegramAppLauncher
) : Presenter<BaseRouter, SupportView, SupportInteractor, ScreenArguments>() {

    override fun viewCreated() {
        super.viewCreated()
        // Contacts are set once, when the view is created; without support, setContacts is never
        // called.
        interactor.support?.let { view.setContacts(it) }
    }

    /** The mail carries the app and device details. */
    fun onMailClick() = emailAppLauncher.start(additionalInfo = true)

    fun onPhoneClick() = phoneCallAppLauncher.start()

    fun onTelegramClick() = telegramAppLauncher.start()

    /**
     * The view passes in the FAQ value from the configuration.
     */
    fun onFaqClick(url: String) = view.openLink(url)
}
