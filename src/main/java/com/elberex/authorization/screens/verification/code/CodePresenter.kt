/*
 * Keeps the step's rows in items, built once in viewCreated and handed to the view's adapter.
 * InputHolder writes typed text into the input row and calls onComponentClick, which enables Send
 * only for a non-empty trimmed code. onSendBtnClick checks connectivity, then runs the check in a
 * main-thread coroutine under progress.
 */
package com.elberex.authorization.screens.verification.code

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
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
 * The code the server sent: the server checks it; a right code moves on to the next registration
 * step, a wrong one marks the input.
 */
class CodePresenter : ListPresenter<AuthRouter, CodeView, CodeInteractor, CodeArguments>(), OnComponentClickListener,
    CoroutineScope by CoroutineScope(Dispatchers.Main + SupervisorJob()) {

    /**
     * Taken from the app assembly when the presenter is constructed.
     */
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    /**
     * Empty until viewCreated; getCode reads index 1, so it needs the rows built first.
     */
    private var items: List<ComponentData> = listOf()

    override fun viewCreated() {
        super.viewCreated()
        items = interactor.getDataForCode(arguments.value)
        view.setData(items)
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    fun onSendBtnClick() {
        // When offline, shows the toast and returns without launching a check.
        if (!interactor.isOnline()) return showError(ErrorHandler.CODE_OFFLINE)
        launch {
            view.fadeInProgress()
            try {
                val answer = interactor.checkCode(arguments.type, arguments.value, getCode())
                if (answer.error == null) {
                    // The current step is passed so the router can choose the step after it.
                    router.startNextRegistrationStep(arguments.currentProgress)
                } else {
                    showError(answer.error.code)
                    // Marks the input row so that InputHolder shows the wrong-input error on its
                    // next bind.
                    items[1] += IsErrorComponent
                    // Only the marked row is redrawn, and only if it has an adapter position.
                    items[1][AdapterPositionComponent::class.java]?.let { view.refreshItem(it.position) }
                }
            } catch (e: Exception) {
                e.printStackTrace()
                // Any failure of the call is shown as the offline message.
                showError(ErrorHandler.CODE_OFFLINE)
            }
            // Runs after both the answer and the failure paths, so progress never stays on.
            view.fadeOutProgress()
        }
    }

    private fun showError(code: Int) = view.showToast(errorHandler.getStringForErrorWithContext(code, null, 0))

    /**
     * Trimmed, so " 1234 " is sent as "1234".
     */
    private fun getCode() = items[1][UserInputComponent::class.java]?.input.orEmpty().trim()

    /**
     * Every input change re-evaluates the button; the item and argument are ignored.
     */
    override fun onComponentClick(item: ComponentData, argument: String?) = view.setSendEnabled(getCode().isNotEmpty())
}
