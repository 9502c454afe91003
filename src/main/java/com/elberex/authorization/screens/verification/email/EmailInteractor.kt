/*
 * Supplies the email verification screen with the rows it shows, a network check and the email
 * verify request. Its string, auth and network dependencies are fetched from the application's
 * assembly when the interactor is built. getDataForEmail returns three ComponentData rows in a
 * fixed order: title, input, then empty. Each row is tagged with a VerificationAdapter type id
 * that selects its holder.
 */
package com.elberex.authorization.screens.verification.email

import com.elberex.authorization.beans.requests.VerifyRequestBean
import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

class EmailInteractor : Interactor() {

    private val stringProvider = BaseApp.getApplication().assembly.getInstance(AuthorizationStringProvider::class.java)
    private val authInteractorService = BaseApp.getApplication().assembly.getInstance(AuthRetrofitInteractorService::class.java)
    private val networkProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * Suspends until the auth service returns the bean for the given email; any failure from the
     * service is not caught here and reaches the caller.
     */
    suspend fun emailVerifyRequest(email: String): VerifyRequestBean = authInteractorService.verifyEmail(email)

    fun isOnline() = networkProvider.isConnected

    /**
     * The input row starts with an empty user input, and its DescriptionComponent holds the input
     * hint, while in the title row the same component holds the subtitle.
     */
    fun getDataForEmail() = listOf(
        ComponentData {
            +TypeIdComponent(VerificationAdapter.TYPE_TITLE)
            +TitleComponent(title = stringProvider.getEmailTitle())
            +DescriptionComponent(description = stringProvider.getEmailSubtitle())
        },
        ComponentData {
            +TypeIdComponent(VerificationAdapter.TYPE_INPUT)
            +TypeStringComponent("clearable")
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.getEmailInputHint())
        },
        ComponentData {
            +TypeIdComponent(VerificationAdapter.TYPE_EMPTY)
        }
    )
}
