/*
 * Gives the authorization flow its own support screen class, reusing the shared support presenter,
 * view and interactor through constructor injection and adding no behavior.
 */
package com.elberex.authorization.screens.auth_support_screen

import com.elberex.core.screens.contact_support.SupportInteractor
import com.elberex.core.screens.contact_support.SupportPresenter
import com.elberex.core.screens.contact_support.SupportScreen
import com.elberex.core.screens.contact_support.SupportView
import javax.inject.Inject

class AuthSupportScreen @Inject constructor(
    presenter: SupportPresenter,
    view: SupportView,
    interactor: SupportInteractor
) : SupportScreen(presenter, view, interactor)
