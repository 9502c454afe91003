/*
 * Supplies the phone verification step with its screen content and its network calls.
 * getDataForPhone builds two records: a title block and a clearable phone input. The presenter
 * displays these records and later searches them for the typed text. phoneVerifyRequest passes the
 * entered number to the authorization service and returns its result. isOnline reads the injected
 * provider on every access, so it reflects the moment of the check.
 */
package com.elberex.authorization.screens.verification.phone

import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

import javax.inject.Inject

class PhoneInteractor @Inject constructor(
        private val authInteractorService: AuthRetrofitInteractorService,
        private val networkProvider: NetworkStateProvider
) : Interactor() {

    /**
     * Resolved from the application assembly when the interactor is created, not injected; it
     * supplies the title, subtitle and input hint texts.
     */
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    // Connection state at the time of the call
    val isOnline get() = networkProvider.isConnected

    /**
     * Suspends until the service answers; callers tell success from failure by whether the
     * returned bean's error is null.
     */
    suspend fun phoneVerifyRequest(phone: String): VerifyRequestBean{
        return authInteractorService.verifyPhone(phone)
    }

    /**
     * Each call builds new ComponentData objects; the presenter keeps this list and adds an error
     * marker to the input record, so one screen's marks stay with its own list.
     */
    fun getDataForPhone(): List<ComponentData>{
        return listOf(
                ComponentData {
                    +TypeIdComponent(VerificationAdapter.TYPE_TITLE)
                    +TitleComponent(stringProvider.phoneTitle)
                    +DescriptionComponent(stringProvider.phoneSubtitle)
                },
                ComponentData {
                    +TypeIdComponent(VerificationAdapter.TYPE_INPUT)
                    +TypeStringComponent("clearable")
                    +UserInputComponent("")
                    +DescriptionComponent(stringProvider.phoneInputHint)
                    +CategoryComponent("phone")
                }
        )
    }
}
