/*
 * Holds the email step's rows and enables Send only for a well-formed address. Send checks
 * connectivity, asks for a code in a main-thread coroutine under progress, and routes by the
 * answer's error code. A refused address marks the input row and redraws it.
 */
package com.elberex.authorization.screens.verification.email

import android.util.Patterns
import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.screens.android.screen.list.ListPresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * The email step: Send asks the server to mail a code and goes on to the code screen; back offers
 * to skip the step.
 */
class EmailPresenter : ListPresenter<AuthRouter, EmailView, EmailInteractor, InfoArguments>(), OnComponentClickListener,
    CoroutineScope by CoroutineScope(Dispatchers.Main + SupervisorJob()) {

    /**
     * Taken from the app assembly when the presenter is constructed.
     */
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    /**
     * Empty until viewCreated, when getDataForEmail fills it.
     */
    private var items: List<ComponentData> = listOf()

    override fun viewCreated() {
        super.viewCreated()
        items = interactor.getDataForEmail()
        view.setData(items)
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    fun onSendBtnClick() {
        // Read before the connectivity check, from the row the input holder writes into.
        val email = getEmail()
        // When offline, nothing is sent and the view shows its network error.
        if (!interactor.isOnline()) {
            view.showNetworkError()
            return
        }
        launch {
            view.fadeInProgress()
            try {
                val request = interactor.emailVerifyRequest(email)
                when (request.error?.code) {
                    // 4006: a code was sent a moment ago and still holds.
                    null, 4006 -> router.startCodeScreen("email", email, arguments.currentProgress, arguments.maxProgress)
                    // Too many attempts shows its own toast and leaves the input unmarked.
                    ErrorHandler.CODE_ATTEMPTS_LIMIT -> view.showToastMaxInvalidCode()
                    else -> {
                        // request.error can't be null in this branch, since null is taken by the
                        // first case.
                        view.showToast(errorHandler.getStringForErrorWithContext(request.error!!.code, null, 0))
                        // The first row with a UserInputComponent is the one marked, and only if
                        // such a row exists.
                        items.firstOrNull { UserInputComponent::class.java in it }?.let { data ->
                            data += IsErrorComponent
                            data[AdapterPositionComponent::class.java]?.let { view.refreshItem(it.position) }
                        }
                    }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure of the call is shown as the offline message.
                view.showToast(errorHandler.getStringForErrorWithContext(ErrorHandler.CODE_OFFLINE, null, 0))
            }
            // Runs after every branch and after a caught failure, so progress is always hidden.
            view.fadeOutProgress()
        }
    }

    /**
     * The first row with an input gives the address, trimmed; with no such row it is empty.
     */
    private fun getEmail(): String =
        items.firstNotNullOfOrNull { it[UserInputComponent::class.java] }?.input.orEmpty().trim()

    /**
     * Send is enabled only for a well-formed address.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) {
        if (Patterns.EMAIL_ADDRESS.matcher(getEmail()).matches()) view.enableSendBtn() else view.disableSendBtn()
    }

    /**
     * Leaving the step skips the email verification, once the user agrees.
     */
    override fun back() {
        // Replaces the default back: the step advances only from the dialog's callback.
        view.showSkipDialog { router.startNextRegistrationStep(arguments.currentProgress) }
    }
}
