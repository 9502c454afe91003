/*
 * Drives the phone entry step of verification. viewCreated loads the records from the interactor
 * and passes them and the progress values from the arguments to the view. Each component click
 * re-checks the typed number and enables or disables the send button. Sending runs in a coroutine
 * on the main dispatcher, tied to a job that destroy cancels. On success it stores expiry, resend
 * end time and input through the resource manager, then routes to the code screen; otherwise it
 * shows a toast and may flag the input.
 */
package com.elberex.authorization.screens.verification.phone

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.ErrorHandler
import com.elberex.authorization.screens.verification.info.InfoArguments
import com.elberex.authorization.services.restore.RestoreResourceManager
import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.services.time.TimeHandler
import com.elberex.screens.android.screen.list.ListPresenter

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

import kotlin.coroutines.CoroutineContext

open class PhonePresenter: ListPresenter<AuthRouter, PhoneView, PhoneInteractor, InfoArguments>(), OnComponentClickListener, CoroutineScope {

    /**
     * These helpers are fetched from the application assembly when the presenter is created, not
     * injected.
     */
    private val errorHandler = BaseApp.getApplication().assembly.getInstance(ErrorHandler::class.java)
    private val resourceManager = BaseApp.getApplication().assembly.getInstance(RestoreResourceManager::class.java)
    private val timeHandler = BaseApp.getApplication().assembly.getInstance(TimeHandler::class.java)
    private var resendTime = 0L
    /**
     * Empty until viewCreated, so getPhone returns an empty string before then.
     */
    private var items: List<ComponentData> = listOf()

    /**
     * A SupervisorJob keeps one failed launch from cancelling the job, so later sends can still
     * start.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    override fun destroy() {
        super.destroy()
        // Cancelling after the base teardown stops an in-flight request from touching the view
        // once the screen is gone.
        job.cancel()
    }

    override fun viewCreated() {
        super.viewCreated()
        items = interactor.getDataForPhone()
        view.setData(items)
        view.setProgress(arguments.currentProgress, arguments.maxProgress)
    }

    private fun sendPhone(phone: String) {
        launch {
            try {
                // Checked before the progress indicator appears, so this early return has nothing
                // to fade out.
                if (!interactor.isOnline) {
                    showError(ErrorHandler.CODE_OFFLINE)
                    return@launch
                }
                view.fadeInProgress()
                val request = interactor.phoneVerifyRequest(phone)
                if (request.error == null) {
                    resendTime = request.success.resendTime
                    resourceManager.saveExpireTime("phone", request.success.expireTime)
                    // The end time is the current time plus resendTime; for example, time 1000 and
                    // resendTime 60 store 1060, in whatever unit timeHandler.time uses.
                    resourceManager.saveEndTime("phone", timeHandler.time + request.success.resendTime)
                    resourceManager.saveStoredInput(phone)
                    router.startCodeScreen("phone", phone, arguments.currentProgress, arguments.maxProgress)
                } else {
                    showError(request.error.code)
                    // Error 4006 still continues to the code screen
                    if (request.error.code == 4006) {
                        router.startCodeScreen("phone", phone, arguments.currentProgress, arguments.maxProgress)
                    } else {
                        // Finds the first record holding a UserInputComponent, which is the input
                        // record built by the interactor.
                        val inputData = items.firstOrNull {
                            it.data[UserInputComponent::class.java] is UserInputComponent
                        }
                        inputData?.let { data ->
                            data += IsErrorComponent
                            data[AdapterPositionComponent::class.java]?.let {
                                view.refreshItem(it.position)
                            }
                        }
                    }
                }
                view.fadeOutProgress()
            } catch (e: Throwable) {
                // Rethrown so coroutine cancellation is not reported as an error.
                if (e is CancellationException) throw e
                e.printStackTrace()
                view.fadeOutProgress()
                // Any other failure, including a network exception, is shown with the offline
                // message.
                showError(ErrorHandler.CODE_OFFLINE)
            }
        }
    }

    private fun showError(errorCode: Int,
                          infoView: Any? = null,
                          currentScreen: Int = 0){
        val errorString = errorHandler.getStringForErrorWithContext(errorCode, infoView, currentScreen)
        view.showToast(errorString)
    }

    fun onSendBtnClick(){
        sendPhone(getPhone())
    }

    private fun getPhone(): String{
        val inputData = items.firstOrNull {
            it.data[UserInputComponent::class.java] is UserInputComponent
        }
        val text = inputData?.get(UserInputComponent::class.java)
        // A missing input record or a null input both yield an empty string.
        val phone = text?.input ?: ""
        return phone.trim()
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        // The clicked item and argument are ignored; every click re-checks the whole input.
        verifyPhoneFields()
    }

    private fun verifyPhoneFields(){
        if (isPhone(getPhone())) {
            view.enableSendBtn()
        } else {
            view.disableSendBtn()
        }
    }

    // Optional "8" or "+7" prefix, optional three-digit area code, then 7 to 10 digits, dashes or spaces
    private fun isPhone(phone: String): Boolean{
        // For example, "+7 (912) 345-67-89" matches: "+7 " is the prefix, "(912) " the area code,
        // and "345-67-89" has nine characters.
        return phone.trim().matches(Regex("^((8|\\+7)[\\- ]?)?(\\(?\\d{3}\\)?[\\- ]?)?[\\d\\- ]{7,10}$"))
    }

    override fun back() {
        // Back leaves this flow for login rather than returning to the previous step.
        router.goBackAndStartLogin()
    }
}
