/*
 * Supplies the code step: it builds the step's rows, checks the typed code with the server and
 * reports connectivity. The rows come in a fixed order, title first and input second.
 * CodePresenter depends on that order, since it reads the input at index 1.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.screens.verification.VerificationAdapter
import com.elberex.authorization.services.AuthRetrofitInteractorService
import com.elberex.authorization.services.AuthorizationStringProvider
import com.elberex.core.data.CategoryComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeIdComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject

/**
 * The string provider gives every row text; the retrofit service does the check.
 */
class CodeInteractor @Inject constructor(
    private val authInteractorService: AuthRetrofitInteractorService,
    private val networkProvider: NetworkStateProvider,
    private val stringProvider: AuthorizationStringProvider
) : Interactor() {

    /**
     * Passes type, value and code through unchanged. The caller reads the answer's error to tell a
     * right code from a wrong one.
     */
    suspend fun checkCode(type: String, value: String, code: String) = authInteractorService.checkCode(type, value, code)

    /**
     * Read from the provider on each call, so it reflects the current connection.
     */
    fun isOnline() = networkProvider.isConnected

    /**
     * A title naming where the code went and the code input.
     */
    fun getDataForCode(value: String) = listOf(
        ComponentData {
            +TypeIdComponent(VerificationAdapter.TYPE_TITLE)
            +TitleComponent(stringProvider.getCodeTitle())
            +DescriptionComponent(stringProvider.getCodeSubtitle(value))
        },
        ComponentData {
            +TypeIdComponent(VerificationAdapter.TYPE_INPUT)
            +UserInputComponent("")
            +DescriptionComponent(stringProvider.getCodeInputHint())
            +CategoryComponent("number")
        }
    )
}
