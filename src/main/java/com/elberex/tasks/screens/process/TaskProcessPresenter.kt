/*
 * Presents one task's fields, lets the user fill them in, and submits them. reloadData fetches the
 * task once into `component`, and later calls reuse it. onComponentClick routes field actions by
 * their action string. Picking a file works in three steps: an add or replace action stores the
 * target item, a dialog method stores a callback, and onTakePhoto joins the two. onSendClick
 * checks required fields, uploads any pending files, then sends every answer and marks the fields
 * named in any server error. All coroutines run on Main under one SupervisorJob, which destroy
 * cancels.
 */
package com.elberex.tasks.screens.process

import com.elberex.core.app.BaseApp
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ApiFileComponent
import com.elberex.core.data.CommentComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.ImageComponent
import com.elberex.core.data.IsAnswersLimitReachedComponent
import com.elberex.core.data.IsCheckedComponent
import com.elberex.core.data.IsErrorComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.IsFileComponent
import com.elberex.core.data.IsFileErrorComponent
import com.elberex.core.data.IsFileUploaded
import com.elberex.core.data.IsNecessarilyComponent
import com.elberex.core.data.IsNewComponent
import com.elberex.core.data.IsSelectedComponent
import com.elberex.core.data.ListComponent
import com.elberex.core.data.TitleComponent
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.UserInputComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.data.user.UserStorage
import com.elberex.core.screens.details.BaseDetailsPresenter
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.data.api.response.Answer
import com.elberex.tasks.providers.TasksStringProvider
import com.elberex.tasks.services.CountingRequestBody
import com.elberex.tasks.services.TasksAnalyticService
import com.elberex.core.events.AppEventBus

import java.util.concurrent.CancellationException

import javax.inject.Inject

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Coroutine scope and field click listener for the task screen. It keeps the loaded task tree as
 * mutable state and changes its components in place.
 */
class TaskProcessPresenter
@Inject
constructor(
        internal val userStorage: UserStorage
) : BaseDetailsPresenter<TasksRouter, TaskProcessView, TaskProcessInteractor, TasksDetailsArguments>(),
        CoroutineScope, OnComponentClickListener {

    // Action strings compared against the argument in onComponentClick. A null or unlisted
    // argument does nothing.
    companion object {
        const val ActionClick = "action_click"
        const val ActionEnter = "action_enter"
        const val ActionReplaceFile = "action_replace_file"
        const val ActionChooserChange = "action_chooser_change"
        const val ActionClickOnDisabledComment = "action_click_on_disabled_comment"
        const val ActionShowDescription = "action_show_description"
        const val ActionDone = "action_done"
        const val ActionScan = "action_scan"
        const val ActionDropdownClick = "action_dropdown_click"
        const val ActionAddFile = "action_add_file"
    }

    // Stored by the dialog click methods. onTakePhoto invokes it once and then clears it, but only
    // if lastSelectedItem is also set.
    private var lastPhotoCallback: ((path: String, item: ComponentData, type: String) -> Unit)? = null
    // The field that a picked file or typed input belongs to. It is set by the add/replace file
    // actions and by onInputSelected, and it is never cleared.
    private var lastSelectedItem: ComponentData? = null
    // Holds the upload-and-send coroutine so that onCancelClick can cancel it on its own.
    private var uploadJob: Job? = null
    // The loaded task. It stays null until loadTask returns a value, so loadData is false and
    // reloadData fetches again.
    internal var component: ComponentData? = null
    internal val tasksAnalyticService = BaseApp.getApplication().assembly.getInstance(TasksAnalyticService::class.java)
    internal val stringProvider = BaseApp.getApplication().assembly.getInstance(TasksStringProvider::class.java)
    internal val appEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    override fun loadData(): Boolean = component != null

    // Reports success at once, because reloadData does the real loading.
    override fun receiveData() {
        onReceiveSuccess()
    }

    // Each showing sends an analytics event and redraws every field.
    override fun showed() {
        super.showed()
        tasksAnalyticService.sendTaskDetailsOpenEvent()
        view.refreshAll()
    }

    override fun viewCreated() {
        super.viewCreated()
        // Content stays hidden until the finally block of reloadData shows it.
        view.hideContent()
    }

    // Without arguments nothing happens. Once a task is cached, only the base reload runs and
    // nothing is fetched.
    override fun reloadData() {
        arguments ?: return
        if (component != null) {
            super.reloadData()
            return
        }

        launch {
            var title: String? = null
            var fields: List<ComponentData>? = null
            var component: ComponentData? = null
            try {
                view.fadeInProgress()
                if (!interactor.isOnline()) {
                    view.showNoNetworkToast()
                    view.onDataNotLoaded()
                    return@launch
                }
                // Only the fetch runs on IO. The parsing and view calls below stay on Main.
                component = withContext(Dispatchers.IO) { interactor.loadTask(arguments.id) }
                if (component != null) {
                    (component!!.data[TitleComponent::class.java] as? TitleComponent)?.run {
                        title = this.title
                        title?.let { view.setTitle(it) }
                    }
                    // A task whose answer limit is reached replaces the screen with a wait frame.
                    // Its TypeStringComponent text is passed to getRelativeDate for the subtitle.
                    if (component.data[IsAnswersLimitReachedComponent::class.java] is IsAnswersLimitReachedComponent) {
                        tasksAnalyticService.sendTasksExpiredLimitOpenEvent()
                        val textInfo = (component.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                        view.showWarnImage()
                        view.hideToolbar()
                        view.setTitleText(stringProvider.getHaveToWaitTitle())
                        view.setSubtitleText(stringProvider.getRelativeDate(textInfo ?: ""))
                        view.hideRetryBtn()
                        view.showFrameTaskComplete()
                    }
                    (component.data[ListComponent::class.java] as? ListComponent)?.run {
                        fields = items
                        fields?.let { view.setFields(it) }
                    }
                }
                // A null result is stored as null, so the next reload fetches again.
                this@TaskProcessPresenter.component = component
            } catch (e: Throwable) {
                // Cancellation from destroy is rethrown so the coroutine stops. Any other failure
                // shows the network toast.
                if (e is CancellationException) throw e
                view.showNoNetworkToast()
                e.printStackTrace()
                view.onDataNotLoaded()
            } finally {
                view.showContent()
                view.fadeOutProgress()
                super.reloadData()
            }
        }
    }

    // The favorite icon follows whether IsFavoriteComponent is present.
    override fun onDataLoaded() {
        super.onDataLoaded()
        component?.run {
            val isFav = data[IsFavoriteComponent::class.java] as? IsFavoriteComponent
            if (isFav != null) {
                view.setIsFavoriteActive()
            } else {
                view.setIsFavoriteInactive()
            }
            if (data[IsNewComponent::class.java] is IsNewComponent) {
                // The fresh Job is not a child of the presenter's job, so destroy does not cancel
                // marking the task as read.
                launch(Dispatchers.IO + Job()) {
                    interactor.markNewItemAsRead(arguments.id)
                }
            }
        }
    }

    override fun onComponentClick(item: ComponentData, argument: String?) {
        when (argument) {
            ActionClick -> {
                onPickDateClick(item)
            }
            ActionEnter -> {
                onInputSelected(item)
            }
            ActionReplaceFile -> {
                onReplaceFile(item)
                // The chooser is opened first. The picked file arrives later through onTakePhoto,
                // which reads lastSelectedItem.
                lastSelectedItem = item
            }
            ActionAddFile -> {
                onAddFile(item)
                lastSelectedItem = item
            }
            ActionDropdownClick -> {
                onDropdownClick(item)
            }
            ActionChooserChange -> {
                onChooserChange(item)
            }
            ActionClickOnDisabledComment -> {
                onClickDisabledComment()
            }
            ActionShowDescription -> {
                onDescriptionClick()
                view.hideOrNotKeyboard()
            }
            ActionDone -> {
                onInputField(item)
            }
            ActionScan -> {
                onBarCodeScanClick(item)
            }
        }
    }

    private fun onClickDisabledComment() {
        view.showErrorClickDisabled()
    }

    // Changing a choice removes an error mark and redraws the item. Without a mark it does
    // nothing.
    private fun onChooserChange(item: ComponentData) {
        if (IsErrorComponent in item) {
            item -= IsErrorComponent
            view.refreshItem(item)
        }
    }

    private fun onReplaceFile(item: ComponentData) {
        view.showFileChooser(true, item)
    }

    private fun onAddFile(item: ComponentData) {
        // The first argument to showFileChooser is true when the field already holds a file with a
        // URL. That is the same flag the replace action passes.
        val hasFileUrl = (item.data[ApiFileComponent::class.java] as? ApiFileComponent)?.file?.url != null
        if(hasFileUrl) {
            view.showFileChooser(true, item)
        } else {
            view.showFileChooser(false, item)
        }

    }

    // Remembers the field being typed into and removes its IsSelectedComponent.
    private fun onInputSelected(item: ComponentData) {
        lastSelectedItem = item
        item -= IsSelectedComponent
    }

    // region Send Answers

    fun onSendClick() {
        // Validation runs before the offline check, so empty required fields are marked even when
        // offline.
        view.clearFocus()
        val list = ((component?.data?.get(ListComponent::class.java)) as? ListComponent)

        if (list != null) {
            validateEmptyFields(list.items)
        }

        if (!interactor.isOnline()) {
            view.showNoNetworkToast()
            return
        }

        // This also finds error marks left by an earlier server response. Sending stops at the
        // first one and scrolls to it.
        val firstErrorItem = ((component?.data?.get(ListComponent::class.java)) as? ListComponent)?.items?.firstOrNull {
            it.data[IsErrorComponent::class.java] is IsErrorComponent
        }

        if (firstErrorItem != null) {
            (firstErrorItem.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.run {
                view.scrollToPosition(position)
            }
            return
        }

        // Kept in uploadJob so that onCancelClick stops the uploads and the send. destroy cancels
        // it too, because it is a child of the presenter's job.
        uploadJob = launch {
            val totalSize = getTotalSize(component)
            // For example, totalSize 3_145_728 bytes gives maxSizeMb 3.0.
            val maxSizeMb = totalSize / 1024F / 1024F
            var uploadedSize: Long = 0
            var totalError: Throwable? = null
            var dataList: List<Pair<Int, Answer>?>? = null
            // Progress values are summed. For example, 1_572_864 bytes uploaded of 3_145_728 gives
            // 50 percent. Each update is posted in a new coroutine on the presenter's Main
            // context.
            val progressCallback = CountingRequestBody.ProgressListener { progress ->
                uploadedSize += progress
                val uploadedSizePercent = (uploadedSize * 100 / totalSize).toInt()
                launch {
                    view.setDownloadProgress(uploadedSizePercent)
                    view.setDownloadText(stringProvider.getDownloadText(uploadedSize.toFloat() / 1024F / 1024F, maxSizeMb))
                }
            }
            view.showProgressDialog()
            view.setDownloadProgress(0)
            view.setDownloadText(stringProvider.getDownloadText(0f, maxSizeMb))
            val userId = userStorage.getUser().id

            ((this@TaskProcessPresenter.component?.data?.get(ListComponent::class.java)) as? ListComponent)?.run {
                // Pending files upload one after another. A returned token replaces the stored
                // input and marks the item uploaded, so a retry skips it and getTotalSize no
                // longer counts it. A failure is recorded and the loop continues, so only the last
                // error is kept.
                items?.forEach { data ->
                    if (data.data[IsFileComponent::class.java] is IsFileComponent
                            && data.data[IsFileUploaded::class.java] !is IsFileUploaded) {
                        (data.data[UserInputComponent::class.java] as? UserInputComponent)?.run {
                            input?.let {
                                try {
                                    val response = interactor.fileUpload(userId, it, progressCallback)
                                    response.success?.token?.let {
                                        this.input = it
                                        data += IsFileUploaded
                                    }
                                } catch (e: Throwable) {
                                    totalError = e
                                }
                            }
                        }
                    }
                }
            }
            view.hideUploadDialog()
            // Any upload error stops the send, leaving the successful uploads marked. A
            // cancellation from onCancelClick shows no warning.
            totalError?.let { error ->
                if (error !is CancellationException) {
                    view.showWarnUploadError()
                }
                return@launch
            }

            // Each item becomes an id-to-answer pair, or null. Items without an IdComponent give
            // null.
            dataList = ((component?.data?.get(ListComponent::class.java)) as? ListComponent)?.items?.map { data ->
                (data.data[IdComponent::class.java] as? IdComponent)?.run {
                    val input = (data.data[UserInputComponent::class.java] as? UserInputComponent)?.input
                    val inputFileSize = (data.data[IsFileComponent::class.java] as? IsFileComponent)?.size
                    // Option ids are the nested children that are checked or selected. Fields
                    // without a nested list send null.
                    val optionIds = if (data.data[ListComponent::class.java] is ListComponent)
                        (data.data[ListComponent::class.java] as? ListComponent)?.items?.mapNotNull { item ->
                            (item.data[IdComponent::class.java] as? IdComponent)?.id?.takeIf {
                                item.data[IsCheckedComponent::class.java] is IsCheckedComponent
                                        || item.data[IsSelectedComponent::class.java] is IsSelectedComponent
                            }
                        } else null
                    val comment = (data.data[CommentComponent::class.java] as? CommentComponent)?.comment
                    val answer = Answer(input, inputFileSize, optionIds, comment)

                    // Optional fields with no value and no options are left out. Required fields
                    // are always sent, even when empty.
                    if (IsNecessarilyComponent !in data
                            && answer.value.isNullOrEmpty()
                            && answer.optionIds.isNullOrEmpty()) {
                        return@map null
                    }

                    id to answer
                }
            }
            view.fadeInProgress()
            try {
                // Not cancelled with the screen, so answers sent just before leaving still arrive.
                val response = withContext(Dispatchers.IO + NonCancellable) {
                    // Null entries are dropped before the map is built. If an id appears twice,
                    // toMap keeps the last answer.
                    interactor.sendAnswers(arguments.id, dataList?.mapNotNull { it }?.toMap() ?: mapOf())
                }

                // A returned task opens the completion screen.
                response.success?.task?.let {
                    router.startTaskCompleteScreen(arguments.id, it)
                    tasksAnalyticService.sendAnswerSendEvent()
                }
                response.error?.run {
                    // Other error codes show no toast here, but their log is still applied below.
                    when (code) {
                        19009 -> view.showLimitReachedToast()
                        19001 -> view.showTaskNotAvailableToast()
                        19002 -> view.showFieldNotAvailableToast()
                        1007, 2012, 2013 -> view.showErrorUpload(message)
                    }
                    // The log holds field ids. Each matching field is marked as an error, a file
                    // field also loses its file, and the list scrolls to the first match.
                    log?.let { log ->
                        component?.data?.get(ListComponent::class.java).let { it as? ListComponent }?.items?.filter { data ->
                            (data.data[IdComponent::class.java] as? IdComponent)?.let { it.id in log } ?: false
                        }?.forEachIndexed { index, data ->
                            data += IsErrorComponent
                            data += IsFileErrorComponent
                            if(data.data[IsFileComponent::class.java] is IsFileComponent) { // Если это файл, то грохнуть ссылку
                                removeFilePath(data)
                            }
                            // A field without an adapter position refreshes and scrolls to
                            // position 0.
                            val position = (data.data[AdapterPositionComponent::class.java] as? AdapterPositionComponent)?.position ?: 0
                            view.refreshItem(position)
                            if (index == 0) {
                                view.scrollToPosition(position)
                            }
                        }
                    }
                }
            } catch (e: Throwable) {
                if (e is CancellationException) throw e
                e.printStackTrace()
                view.showNoNetworkToast()
            }

            // Reached after success or after a handled error. A rethrown cancellation skips it.
            view.fadeOutProgress()
        }
    }

    // Only marks errors on required items and never clears them. A required item with a nested
    // list fails when no child is checked or selected. The input check runs only for items with no
    // ListComponent, because that run block always returns Unit.
    private fun validateEmptyFields(items: List<ComponentData>) {
        items.forEach { item ->
            if (IsNecessarilyComponent in item) {
                (item.data[ListComponent::class.java] as? ListComponent)?.run {
                    if (this.items.none { item ->
                                item.contains(IsCheckedComponent) || item.contains(IsSelectedComponent)
                            }) {
                        item += IsErrorComponent //не было добавлено галочек, соответтвенно ошибка
                    }
                } ?: (item.data[UserInputComponent::class.java] as? UserInputComponent)?.run {
                    if (this.input.isNullOrEmpty()) {
                        item += IsErrorComponent //поле введено пустым, соответственно ошибка
                        // An empty input clears the file-error flag and leaves only the plain
                        // error.
                        item -= IsFileErrorComponent
                    }
                }
                if (item.contains(IsErrorComponent)) {
                    view.refreshItem(item)
                }
            }
        }
    }

    // Sums the sizes of file fields that are not yet uploaded. For example, pending files of
    // 1_048_576 and 2_097_152 bytes, plus one already uploaded, give 3_145_728.
    internal fun getTotalSize(component: ComponentData?): Long {
        var totalSize: Long = 0
        component?.run {
            (this.data[ListComponent::class.java] as? ListComponent)?.run {
                items?.forEach { data ->
                    if (data.data[IsFileComponent::class.java] is IsFileComponent
                            && data.data[IsFileUploaded::class.java] !is IsFileUploaded) {
                        (data.data[IsFileComponent::class.java] as? IsFileComponent)?.run {
                            totalSize += size
                        }
                    }
                }
            }
        }
        return totalSize
    }

    // endregion

    private fun onPickDateClick(item: ComponentData) {
        view.hideKeyboard()
        // The picked date becomes the field input. It is then saved through onInputField and
        // redrawn.
        view.showDatePickerDialog { input: String ->
            (item.data[UserInputComponent::class.java] as? UserInputComponent)?.run {
                this.input = input
                onInputField(item)
                view.refreshItem(item)
            }
        }
    }

    private fun onDropdownClick(item: ComponentData) {
        val id = (item.data[IdComponent::class.java] as? IdComponent)?.id
        ((item.data[ListComponent::class.java]) as? ListComponent)?.let {
            // The dropdown screen opens only when the field has both an id and a list of items.
            if (id != null && it.items != null) {
                router.startDropdownScreen(id, it.items!!)
            }
        }
    }

    // Opens the first field whose type is "description", with its image and text. If no such field
    // exists, it only hides the keyboard.
    fun onDescriptionClick() {
        (component?.data?.get(ListComponent::class.java) as? ListComponent)?.items?.firstOrNull {
            (it.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type == "description"
        }?.run {
            val text = (data[DescriptionComponent::class.java] as? DescriptionComponent)?.description ?: ""
            val image = (data[ImageComponent::class.java] as? ImageComponent)?.image
            router.startTaskDetailsInfoScreen(image, text)
        }
        view.hideKeyboard()
    }

    fun onAllTasksBtnClick() {
        router.handleArguments(null)
    }

    private fun onBarCodeScanClick(item: ComponentData) {
        tasksAnalyticService.sendScanOpenClickEvent()
        view.hideKeyboard()
        // The scanner opens only after permission is granted. A scanned code replaces the input
        // and is saved like typed text.
        view.requestCameraPermissions { isGranted: Boolean ->
            if (isGranted) {
                router.startScannerScreen { code: String ->
                    (item.data[UserInputComponent::class.java] as? UserInputComponent)?.run {
                        input = code
                        onInputField(item)
                        view.refreshItem(item)
                    }
                }
            }
        }
    }

    // Without a task id or a field id nothing happens. Empty input is never saved. It only clears
    // an error mark and redraws.
    internal fun onInputField(item: ComponentData) {
        val taskId = (component?.data?.get(IdComponent::class.java) as? IdComponent)?.id ?: return
        val fieldId = (item.data[IdComponent::class.java] as? IdComponent)?.id ?: return
        val input = (item.data[UserInputComponent::class.java] as? UserInputComponent)?.input ?: ""

        if (input.isEmpty()) {
            if (item.contains(IsErrorComponent)) {
                item -= IsErrorComponent
                view.refreshItem(item)
            }
            return
        }

        // Its own job keeps the save going when the screen is left.
        launch(Job()) {
            interactor.sendInputField(taskId, fieldId, input, item)
        }
    }

    private val job = SupervisorJob()

    // Every launch runs under one job, cancelled when the screen is destroyed. Cancelling
    // uploadJob stops only the upload coroutine and its children, not other launches.
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    // Cancels every child launch. Launches given their own Job keep running: saving an input,
    // marking as read, and saving a favorite.
    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    fun onBackPressed() {
        router.backToMainScreen()
    }

    // Each dialog method stores the callback and then asks the view for a source.
    // onChooseImageDialogClick asks for the same file picker as onChooseFileDialogClick.
    fun onFromGalleryDialogClick(callback: (path: String, item: ComponentData, type: String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromGallery()
    }

    fun onImageFromCameraDialogClick(callback: (path: String, item: ComponentData, type: String) -> Unit) {
        lastPhotoCallback = callback
        view.takeImageFromCamera()
    }

    fun onVideoFromCameraDialogClick(callback: (path: String, item: ComponentData, type: String) -> Unit) {
        lastPhotoCallback = callback
        view.takeVideoFromCamera()
    }

    fun onChooseFileDialogClick(callback: (path: String, item: ComponentData, type: String) -> Unit) {
        lastPhotoCallback = callback
        view.takeFileFromStorage()
    }

    //region Image Loading
    fun onTakePhoto(path: String) {
        // The item's type string is passed as the mime type, or an empty string when it is absent.
        // With no selected item, the callback is kept for a later call.
        lastPhotoCallback?.let {
            lastSelectedItem?.let { item ->
                val mimeType = (item.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type ?: ""
                it.invoke(path, item, mimeType)
                lastPhotoCallback = null
            }
        }
    }


    fun onChooseImageDialogClick(callback: (path: String, item: ComponentData, type: String) -> Unit) {
        lastPhotoCallback = callback
        view.takeFileFromStorage()
    }

    fun updateItem(path: String, componentData: ComponentData) {
        // A newly chosen file clears the field's error mark before the view shows its path.
        componentData -= IsErrorComponent
        view.updateItemInList(path, componentData)
    }

    // Removes the image and the file markers, so getTotalSize and the upload loop no longer treat
    // the field as a file. Its input is emptied, so validation sees a required field as empty
    // again.
    fun removeFilePath(item: ComponentData) {
        (item.data[ImageComponent::class.java] as? ImageComponent)?.run {
            if (image != null) {
                item -= ImageComponent::class.java
            }
        }
        (item.data[UserInputComponent::class.java] as? UserInputComponent)?.run {
            input = ""
            item -= IsFileUploaded
            item -= IsFileComponent::class.java
        }
        view.refreshItem(item)
    }

    // Each validation failure marks the field with both error flags, drops its file, then shows
    // its own warning.
    fun onFailValidationImageOverSize(item: ComponentData) {
        item += IsErrorComponent
        item += IsFileErrorComponent
        removeFilePath(item)
        view.showWarnImageOversize()
    }
    fun onFailValidationUnSupportFormats(item: ComponentData) {
        item += IsErrorComponent
        item += IsFileErrorComponent
        removeFilePath(item)
        view.showWarnUnSupportFormats()
    }

    fun onFailValidationFileOverSize(item: ComponentData) {
        item += IsErrorComponent
        item += IsFileErrorComponent
        removeFilePath(item)
        view.showWarnFileOverSize()
    }

    fun onCancelClick() {
        // Cancels only the upload-and-send coroutine. Other launches keep running.
        uploadJob?.cancel()
    }

    fun onDialogRemoveFileClick(item: ComponentData) {
        // Removing a file by hand also clears both error flags.
        item -= IsErrorComponent
        item -= IsFileErrorComponent
        removeFilePath(item)
    }

    //endregion

    fun onFavoriteClick() {
        // Toggles the favorite mark on the task. saveFavoriteState receives the value read before
        // the toggle and runs in its own Job, so leaving the screen does not cancel it.
        component?.let {
            val isFavorite = it.data[IsFavoriteComponent::class.java] is IsFavoriteComponent
            if (!isFavorite) {
                it.run { +IsFavoriteComponent }
                view.showFavoriteAddedMessage()
                view.setIsFavoriteActive()
                tasksAnalyticService.sendTaskAddToFavoriteAction()
            } else {
                it -= IsFavoriteComponent::class.java
                view.showFavoriteRemovedMessage()
                view.setIsFavoriteInactive()
            }
            launch(Job()) { interactor.saveFavoriteState(it, isFavorite) }
        }
    }
}
