/*
 * Drives the task details screen. It loads one task as a component map keyed by component class,
 * fills the view from it, checks each answer field with the interactor and sends the collected
 * answers. reloadData fetches the task once and stores it in `component`. Every other handler
 * reads the task's ListComponent items from there. Item clicks come in through onComponentClick,
 * and the date, scan and done paths all end in onInputField. That method toggles IsErrorComponent
 * on the item and then calls invalidateSendButton, which reads the same flags. Screen work runs on
 * the main dispatcher, and blocking interactor calls move to the IO dispatcher.
 */
package com.elberex.tasks.screens.details

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.tasks.TasksModule
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.TasksAnalyticService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class TasksDetailsPresenter :
    BaseDetailsPresenter<TasksRouter, TasksDetailsView, TasksDetailsInteractor, TasksDetailsArguments>(),
        CoroutineScope,
        OnComponentClickListener {

    companion object {
        /**
         * These are the argument strings onComponentClick dispatches on. A null or any other
         * string does nothing.
         */
        const val ActionClick = "action_click"
        const val ActionDone = "action_done"
        const val ActionScan = "action_scan"
        const val ActionEnter = "action_enter"
    }

    /**
     * The loaded task, null until reloadData stores a fetch result. While it is set, reloadData
     * skips the network and loadData returns true.
     */
    private var component: ComponentData? = null

    private val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    private val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    private val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    /**
     * Launches run on the main dispatcher under one job, which destroy() cancels.
     */
    private val job = SupervisorJob()

    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Set only by the ActionEnter path and never cleared, so invalidateLastSelected re-checks the
     * most recently entered field.
     */
    private var lastSelectedItem: ComponentData? = null

    override fun loadData(): Boolean {
        return component != null
    }

    override fun receiveData() {
        // The fetch itself happens in reloadData, so receiving goes straight to success.
        onReceiveSuccess()
    }

    override fun showed() {
        super.showed()
        tasksAnalyticService.sendTaskDetailsOpenEvent()
    }

    override fun destroy() {
        super.destroy()
        // Cancelling the job stops coroutines launched with coroutineContext, and the
        // CancellationException rethrows below let them end without an error toast.
        job.cancel()
    }

    override fun viewCreated() {
        super.viewCreated()
        with(view) {
            // Content stays hidden until the reload coroutine calls showContent. The info button
            // appears only for an image with any size, or after the description collapses.
            hideContent()
            hideInfoButton()
        }
    }

    override fun reloadData() {
        //здесь прогрузка всех необходимых в задаче данных

        if (arguments == null) return

        // A task that is already held is not fetched again; only the base reload runs.
        if (component != null) {
            super.reloadData()
            return
        }

        launch(coroutineContext) {
            try {
                // When offline, component stays null, so the next reloadData tries the fetch
                // again.
                if (!interactor.isOnline()) {
                    view.showNoNetworkToast()
                    view.onDataNotLoaded()
                } else {
                    // A null task skips the view setup, but it is still stored below and
                    // invalidateSendButton finds no items, so the send button is enabled.
                    val task = withContext(Dispatchers.IO) { interactor.getTaskById(arguments.id) }

                    task?.run {
                        (data[TitleComponent::class.java] as? TitleComponent).run { this?.title }
                                ?.let { title -> view.setTitle(title) }
                        (data[DescriptionComponent::class.java] as? DescriptionComponent).run { this?.description }
                                ?.let { description -> view.setDescription(description) }
                        // With the limit component present, the warning frame replaces the fields.
                        // The type string, or "" when absent, picks both texts. No fields are set,
                        // so onSendClick would send an empty map.
                        if (data[IsAnswersLimitReachedComponent::class.java] is IsAnswersLimitReachedComponent) {
                            val type = (data[TypeStringComponent::class.java] as? TypeStringComponent).run { this?.type }
                            view.showWarnImage()

                            view.setTitleText(stringProvider.getTasksLimitsFor(type ?: ""))
                            view.setSubtitleText(stringProvider.getRelativeDate(type ?: ""))
                            view.hideRetryBtn()
                            view.showFrameTaskComplete()
                        }
                        else {
                            (data[ListComponent::class.java] as? ListComponent).run { this?.items }
                                    ?.run { view.setFields(this) }
                        }

                        val image = (data[ImageComponent::class.java] as? ImageComponent).run { this?.image }
                        if (image != null) {
                            if (image.hasAnySize()) {
                                view.showInfoButton()
                            }
                        }
                    }
                    // The task is stored only after the view is filled, and the send button is
                    // then computed from its items.
                    component = task
                    invalidateSendButton()
                }
            } catch (e: Throwable) {
                // Other errors are handled like a network failure. On cancellation the lines after
                // the catch do not run.
                if (e is CancellationException) throw e
                view.showNoNetworkToast()
                e.printStackTrace()
                view.onDataNotLoaded()
            }
            // This runs after success, offline and error alike, so content is always revealed and
            // the base reload continues.
            view.showContent()
            super.reloadData()
        }
    }

    override fun onDataLoaded() {
        // When no task is held, nothing past the base call runs.
        super.onDataLoaded()

        //сброс флага новизны
        component?.run {
            // The new flag is cleared only for tasks that carry it. The event is fired on the UI
            // thread after the clear succeeds, and a failure is only logged. Its own job keeps it
            // going when the screen is left at once.
            if (data[IsNewComponent::class.java] is IsNewComponent) {
                launch(Dispatchers.IO + Job()) {
                    try {
                        interactor.clearIsNew(arguments.id)
                        appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(TasksModule.MODULE_ID))
                    } catch (th: Throwable) {
                        th.printStackTrace()
                    }
                }
            }
        }

    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            ActionDone -> onInputField(item)
            ActionScan -> onBarCodeScanClick(item)
            ActionClick -> onPickDateClick(item)
            ActionEnter -> onInputSelected(item)
        }
    }

    private fun onInputSelected(item: ComponentData) {
        lastSelectedItem = item
        // The item is remembered and IsSelectedComponent is removed from it, with no server check
        // on this path.
        item -= IsSelectedComponent
    }

    fun onSendClick() {
        // Items without an id are skipped. Required items are sent even when empty, and optional
        // ones only when filled. For example, required a="", optional b="", optional c="5" gives
        // {a="", c="5"}. With duplicate ids toMap keeps the last one. With no task or list the map
        // is empty and still sent.
        val answers = component
                ?.run { (data[ListComponent::class.java] as? ListComponent).run { this?.items } }
                ?.mapNotNull {
                    val id = (it.data[IdComponent::class.java] as? IdComponent).run { this?.id }
                            ?: return@mapNotNull null
                    val answer = (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input ?: ""
                    when {
                        it.contains(IsNecessarilyComponent) || answer.isNotEmpty() -> {
                            id to answer
                        }
                        else -> null
                    }
                }
                ?.toMap()
                ?: mapOf()

        launch(coroutineContext) {
            // The progress indicator fades out after a success, an error response or a
            // non-cancellation exception.
            view.fadeInProgress()
            try {
                // Not cancelled with the screen, so answers sent just before leaving still arrive.
                val response = withContext(Dispatchers.IO + NonCancellable) { interactor.sendAnswers(arguments.id, answers) }
                if (response.success != null) {
                    val task = response.success.task

                    // The complete screen and its analytics event need both a success body and a
                    // non-null task.
                    task?.run {
                                router.startTaskCompleteScreen(arguments.id, task)
                                tasksAnalyticService.sendAnswerSendEvent()
                            }
                }

                response.error?.run {
                    // Any other code shows no toast, but the log handling below still runs.
                    when (code) {
                        19001 -> view.showTaskNotAvailableToast()
                        19002 -> view.showFieldNotAvailableToast()
                        19009 -> view.showLimitReachedToast()
                    }
                    // fields listed in the error log are marked as invalid
                    log?.run {

                        // Here `this` is the log, and the filter keeps items whose id is in it.
                        // forEachIndexed returns Unit, so the final let recomputes the send button
                        // whenever the list exists, even with no matches.
                        this
                                .run { component?.data?.get(ListComponent::class.java) as? ListComponent }
                                ?.run { items }
                                ?.filter {
                                    (it.data[IdComponent::class.java] as? IdComponent)
                                            .run { this?.id }
                                            .let { it in this }
                                }
                                ?.forEachIndexed { index, componentData ->
                                    componentData += IsErrorComponent
                                    // A missing position falls back to 0. Only the first matched
                                    // item is scrolled to.
                                    val position = (componentData.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent).run { this?.position }
                                            ?: 0
                                    view.refreshItem(position)
                                    if (index == 0) view.scrollToPosition(position)
                                }
                                ?.let { invalidateSendButton() }
                    }
                }
            } catch (e: Throwable) {
                // This catches the failure of the send call itself. The IO part of that call is
                // already shielded from cancellation.
                if (e is CancellationException) throw e
                view.showNoNetworkToast()
            }
            view.fadeOutProgress()
        }
    }

    private fun onPickDateClick(item: ComponentData) {
        view.hideKeyboard()
        // An item without UserInputComponent ignores the picked value. Otherwise the value is
        // stored, checked and the row refreshed.
        view.showDatePickerDialog {
            (item.data[UserInputComponent::class.java] as? UserInputComponent)?.run {
                input = it
                onInputField(item)
                (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.run {
                    view.refreshItem(position)
                }
            }
        }
    }

    fun onDescriptionClick() {
        component?.run {
            // The description falls back to "" and the image may be null. The keyboard is hidden
            // even when no task is held.
            val description = (component?.data?.get(DescriptionComponent::class.java) as? DescriptionComponent)?.description
                    ?: ""
            val image = (component?.data?.get(ImageComponent::class.java) as? ImageComponent)?.image
            router.startTaskDetailsInfoScreen(image, description)
        }
        view.hideKeyboard()
    }

    fun onAllTasksBtnClick() {
        router.startMainScreen()
    }

    private fun onBarCodeScanClick(item: ComponentData) {
        tasksAnalyticService.sendScanOpenClickEvent()
        view.hideKeyboard()
        view.requestCameraPermissions {
            // A refused permission ends the flow. The success event fires only for items that hold
            // a UserInputComponent, but the row is refreshed either way.
            if (!it) return@requestCameraPermissions

            router.startBarcodeScanScreen { scanned ->
                (item.data[UserInputComponent::class.java] as? UserInputComponent)?.run {
                    input = scanned
                    onInputField(item)
                    tasksAnalyticService.sendScanSuccessEvent()
                }
                (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.run {
                    view.refreshItem(position)
                }
            }
        }
    }

    private fun onInputField(item: ComponentData) {
        // A missing task id or field id returns at once, leaving the error flag and the send
        // button untouched.
        val taskId = component?.run { (data[IdComponent::class.java] as? IdComponent).run { this?.id } }
                ?: return
        val fieldId = (item.data[IdComponent::class.java] as? IdComponent).run { this?.id }
                ?: return
        val answer = (item.data[UserInputComponent::class.java] as? UserInputComponent)
                .run { this?.input }
                .let { it ?: "" }

        // An empty answer is never sent for checking. It only clears a stale error locally,
        // refreshes that row and recomputes the button.
        if (answer.isEmpty()) {
            if (item.contains(IsErrorComponent)) {
                item -= IsErrorComponent
                (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.run {
                    view.refreshItem(position)
                }
            }
            invalidateSendButton()
            return
        }

        launch(coroutineContext) {
            try {
                val response = withContext(Dispatchers.IO) { interactor.isFieldValid(taskId, fieldId, answer) }
                // The error flag is read before this response is applied, for the change test
                // below.
                val prevErrorState = item.contains(IsErrorComponent)

                // Only success 1 clears the error. An error body sets it afterwards, so it wins if
                // both are present.
                when (response.success) {
                    1 -> item -= IsErrorComponent
                }
                response.error?.run {
                    when (code) {
                        19001 -> view.showTaskNotAvailableToast()
                        19002 -> view.showFieldNotAvailableToast()
                        19009 -> view.showLimitReachedToast()
                    }
                    item += IsErrorComponent
                }
                invalidateSendButton()
                // The row is refreshed only when the flag changed. For example, an error followed
                // by success 1 and no error body triggers a refresh and also adds
                // IsSelectedComponent.
                if (prevErrorState != item.contains(IsErrorComponent)) {
                    item += IsSelectedComponent
                    (item.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.run {
                        view.refreshItem(position)
                    }
                }
            } catch (e: Throwable) {
                // Any exception, cancellation included, is only printed, and the flag and button
                // stay as they were.
                e.printStackTrace()
            }
        }
    }

    fun invalidateSendButton() {
        // The button is disabled if any item is flagged as an error, or is required with a null or
        // empty input. For example, required empty plus optional empty disables it. With no task
        // or list it is enabled.
        val isError = component
                ?.run { (data[ListComponent::class.java] as? ListComponent).run { this?.items } }
                ?.any {
                    when {
                        it.data[IsErrorComponent::class.java] is IsErrorComponent -> return@any true
                        !it.contains(IsNecessarilyComponent) -> return@any false
                        else -> return@any (it.data[UserInputComponent::class.java] as? UserInputComponent)?.input.isNullOrEmpty()
                    }
                }
                ?: false
        when {
            isError -> view.setSendButtonDisabled()
            else -> view.setSendButtonEnabled()
        }
    }

    fun onDescriptionCollapsed() {
        view.showInfoButton()
    }

    fun onBackPressed() {
        router.backToMainScreen()
    }

    fun invalidateLastSelected() {
        // The remembered item is checked again through the normal input path. Nothing happens if
        // none was entered.
        lastSelectedItem?.let { onInputField(it) }
    }
}
