/*
 * Drives the splash screen through its startup steps, chosen each time by `state.nextStep`: get
 * config, login, load data, check for an update, and done. `showed` rebuilds or updates a
 * `SplashPresenterState`, then starts `processCurrentStep` after a delay. Each step either routes
 * away through the router or starts work in a coroutine. `loadUpdate` records its result in the
 * state and calls `processCurrentStep` again, so the chain continues until DONE opens the update
 * screen or the main module. The main-thread handler and the coroutine job belong to the
 * presenter, and `destroy` cancels both.
 */
package com.elberex.authorization.screens.splash

import android.app.Activity
import android.os.Handler
import android.os.Looper

import com.elberex.authorization.AuthRouter
import com.elberex.authorization.services.UpdateRule
import com.elberex.authorization.services.UpdateRuleProvider
import com.elberex.commonresources.versionMoreThan
import com.elberex.core.app.BaseApp
import com.elberex.core.data.api.BaseElberexBean
import com.elberex.core.data.api.dto.training.UploadUrlDto
import com.elberex.core.data.beans.UpdateApkBean
import com.elberex.core.data.user.User
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.di.lazyInject
import com.elberex.core.di.annotations.IsUnitedBuild
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.parser.Url
import com.elberex.core.providers.IntercomActionsProvider
import com.elberex.core.services.CodeException
import com.elberex.core.services.RestartImportantDataStorage
import com.elberex.core.services.UpdateException
import com.elberex.core.services.WhatsNewController
import com.elberex.core.services.analytics.AuthAnalyticService
import com.elberex.core.services.auth.AuthStorage
import com.elberex.core.services.rate_app.RateAppService
import com.elberex.core.services.synchronization.SynchronizationException
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.presenter.Presenter

import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SplashPresenter : Presenter<AuthRouter, SplashAndroidView, SplashInteractor, SplashArguments>(), CoroutineScope {

    /**
     * Every dependency is taken eagerly from the application assembly when the presenter is built,
     * except `tracker`, which is resolved lazily on first use.
     */
    @JvmField
    internal val eventBus: AppEventBus = BaseApp.getApplication().assembly.getInstance(AppEventBus::class.java)

    @JvmField
    internal val store: KeyValueStore = BaseApp.getApplication().assembly.getInstance(KeyValueStore::class.java)

    @JvmField
    internal val userStorage: UserStorage = BaseApp.getApplication().assembly.getInstance(UserStorage::class.java)

    private val updateRuleProvider = BaseApp.getApplication().assembly.getInstance(UpdateRuleProvider::class.java)

    private val intercomActionProvider: IntercomActionsProvider = BaseApp.getApplication().assembly.getInstance(IntercomActionsProvider::class.java)

    internal val restartStore: RestartImportantDataStorage = BaseApp.getApplication().assembly.getInstance(RestartImportantDataStorage::class.java)

    internal val whatsNewController: WhatsNewController = BaseApp.getApplication().assembly.getInstance(WhatsNewController::class.java)

    internal val authStorage: AuthStorage = BaseApp.getApplication().assembly.getInstance(AuthStorage::class.java)

    private val rateAppService: RateAppService = BaseApp.getApplication().assembly.getInstance(RateAppService::class.java)

    internal val tracker: AuthAnalyticService by lazyInject<AuthAnalyticService>()

    /**
     * Holds the step machine. `showed` replaces it only when no access code is needed and the
     * license is accepted; otherwise progress from an earlier show is kept.
     */
    internal var state = SplashPresenterState()

    /**
     * Bound to the main looper, so the delayed first step runs on the UI thread.
     */
    private val handler = Handler(Looper.getMainLooper())

    /**
     * Parent of every coroutine launched here; cancelling it in `destroy` stops loads that are
     * still pending.
     */
    private val job = Job()

    /**
     * Main plus `job`, so coroutine bodies run on the UI thread and can touch the view and router
     * directly.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job


    init {
        // Fired once at construction, before any view callback reaches the presenter.
        eventBus.fireEventOnUiThread(CoreEvents.AccessCodeScreenExit())
    }

    override fun viewCreated() {
        super.viewCreated()
        val activity: Activity = view.activity
        rateAppService.verifyUserCanRateApp(activity)

        // A stored value of 0L makes this record a negative event; any other value leaves the
        // service untouched.
        if (rateAppService.lastDateOfNegativeEvent == 0L) {
            rateAppService.onNegativeEvent()
        }
    }

    override fun showed() {
        super.showed()
        view.showCircleProgress()

        if (!interactor.isAccessCodeNeeded && interactor.isLicenseAccepted) {
            state = SplashPresenterState()
        }

        // The restart flag, config presence and user-data validity are refreshed on every show,
        // even when the earlier state is kept.
        state.isApplicationRestartNeeded = interactor.isApplicationRestartNeeded

        state.setConfigPresence(arguments.hasConfig)

        state.setUserDataValid(interactor.isUserDataActualAndValid)

        // Waits 2000 ms before the first step; `destroy` removes this callback if the screen goes
        // away first.
        handler.postDelayed({ processCurrentStep() }, 2000)
    }

    override fun destroy() {
        super.destroy()
        handler.removeCallbacksAndMessages(null)
        job.cancel()
    }

    internal fun startMainScreen() {
        // In a united build, a company id of 0 means none is chosen, so the user enters a company
        // URL instead of logging in.
        if (BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)) {
            if (interactor.currentCompanyId == 0) {
                router.startUnitedUrlLoginScreen()
            } else {
                router.startUnitedAndLoginScreen()
            }
        } else {
            router.startLoginScreen()
        }
    }

    internal fun processCurrentStep() {

        // Each branch either routes away or starts async work; only DONE, LOGIN and the non-update
        // path of LOAD_UPDATE finish synchronously.
        when (state.nextStep) {
            SplashPresenterState.Steps.GET_CONFIG -> {
                if (!userStorage.isLoggedIn) {
                    view.showCircleProgress()
                } else {
                    updateIntercomFields()
                }
                if (BaseApp.getApplication().assembly.getNamedInstance(Boolean::class.java, IsUnitedBuild::class.java)) {
                    // The first path segment of the deeplink is the company id; a link without a
                    // numeric one sends the user to enter the company URL.
                    val deeplink = arguments?.deeplink
                    if (deeplink != null) {
                        val companyId = Url(deeplink).pathSegments.firstOrNull()?.toIntOrNull()
                        // Being offline also falls back to URL entry, even when the deeplink has a
                        // valid id, for example a path starting with 42.
                        if (interactor.isOnline && companyId != null) {
                            loadConfig(companyId)
                        } else {
                            router.startUnitedUrlLoginScreen()
                        }
                    } else {
                        if (interactor.currentCompanyId == 0) {
                            router.startUnitedUrlLoginScreen()
                        } else {
                            loadConfig(interactor.currentCompanyId)
                        }
                    }
                } else {
                    loadConfig()
                }
                // Runs after every GET_CONFIG branch, including those that have already routed to
                // the URL login screen.
                updateUserStorage()
            }

            SplashPresenterState.Steps.LOGIN -> startMainScreen()

            SplashPresenterState.Steps.LOAD_DATA -> {
                // Data stored by versions up to 910 is dropped before loading
                if (store.getInt("last_version_before_update", 900) <= 910) {
                    // A missing key reads as 900, so a store that never recorded a pre-update
                    // version also drops its data.
                    eventBus.fireEvent(CoreEvents.DataDrop())
                }
                loadData()
            }

            SplashPresenterState.Steps.LOAD_UPDATE -> loadUpdate()

            SplashPresenterState.Steps.DONE -> {
                checkLocaleChanged()
                if (state.isUpdatePresent) {
                    router.startUpdateScreen(state.update)
                } else {
                    router.startMainModule()
                }
                // Progress is hidden only after routing, so it stays visible through every earlier
                // step.
                view.hideCircleProgress()
            }
        }
    }

    private fun updateUserStorage() {
        // The flag is set right after launching, without waiting for the coroutine, so a failed or
        // cancelled reset is not retried on a later check.
        if (!userStorage.isBiometricWasShownOptionReset) {
            launch {
                updateUserStorageCoroutine()
            }
            userStorage.setBiometricWasShownOptionReset(true)
        }
    }

    private fun updateIntercomFields() {
        // Runs only for logged-in users in GET_CONFIG; the current session is logged out before
        // the credentials are pushed again.
        intercomActionProvider.logOut()
        intercomActionProvider.updateUserCredentials()
    }

    private fun checkLocaleChanged() {
        // Only clears the flag; nothing else reacts to the locale change here.
        if (store.getBoolean("locale_changed")) {
            store.setBoolean("locale_changed", false)
        }
    }

    /**
     * A null id selects the interactor's no-argument overload; this method itself does not advance
     * the step.
     */
    fun loadConfig(id: Int? = null) {
        launch(coroutineContext) {
            if (id != null) {
                interactor.updateConfiguration(id)
            } else {
                interactor.updateConfiguration()
            }
        }
    }

    internal fun isTokenException(error: Throwable): Boolean {
        // True only for a `CodeException` with code 3009; any other throwable gives false.
        return if (error is CodeException) {
            error.code == 3009
        } else {
            false
        }
    }

    internal fun isAccessCodeException(error: Throwable): Boolean {
        return if (error is CodeException) {
            val errorKey = error.code
            // Accepts exactly the codes 4009, 4010 and 4011.
            errorKey == 4009 ||
                    errorKey == 4010 ||
                    errorKey == 4011
        } else {
            false
        }
    }

    internal fun isNeedUpdateApplication(error: Throwable): Boolean {
        return if (error is CodeException) {
            error.code == UpdateException.CODE
        } else {
            false
        }
    }

    internal fun isSyncCodeException(error: Throwable): Boolean {
        return error is SynchronizationException
    }

    private fun loadData() {
        // The user id is repaired synchronously, before the coroutine starts, so the data load
        // sees the corrected user.
        checkUserIdAndWriteIfNeeded()
        launch(coroutineContext) {
            loadDataCoroutine()
        }
    }

    internal fun processSyncError(error: Throwable) {
        error.printStackTrace()
        // The message is shown for every sync error, whether or not it stops the sync.
        view.messageSomeDataNotLoaded()

        val shouldStopSync = isExceptionStopsSync(error)

        // `shouldStopSync` is stored before `syncDone` is called, and the step machine is
        // re-entered afterwards so startup continues despite the failure.
        state.onErrorsInSync()
        state.shouldStopSync = shouldStopSync
        state.syncDone()

        processCurrentStep()
    }

    private fun isExceptionStopsSync(error: Throwable): Boolean {
        var isExceptionStopsSync: Boolean

        isExceptionStopsSync = when (error) {
            is UpdateException -> {
                error.shouldStopSync()
            }

            is SynchronizationException -> {
                error.shouldStopSync()
            }

            else -> {
                false
            }
        }

        // A cause's verdict overrides the outer one only when the cause is an `UpdateException` or
        // a `SynchronizationException`. For example, an outer sync error that stops, wrapping an
        // update error that does not, gives false. Only one level of cause is examined.
        if (error.cause != null) {
            val cause = error.cause
            isExceptionStopsSync = when (cause) {
                is UpdateException -> {
                    cause.shouldStopSync()
                }

                is SynchronizationException -> {
                    cause.shouldStopSync()
                }

                else -> {
                    isExceptionStopsSync
                }
            }
        }
        return isExceptionStopsSync
    }

    private fun checkUserIdAndWriteIfNeeded() {
        val oldUser = userStorage.user
        // An id of zero or less counts as missing. It is replaced from `SP_PREVIOUS_ID`, and every
        // other field is copied unchanged.
        if (oldUser.id <= 0) {
            val currentId = store.getInt("SP_PREVIOUS_ID")
            val updateUser = User(currentId, oldUser.login, oldUser.firstName,
                    oldUser.lastName, oldUser.email,
                    oldUser.phone, oldUser.avatar, oldUser.groups, oldUser.role,
                    oldUser.isEmailVerified, oldUser.allowSkipMaterials,
                    oldUser.chief)
            userStorage.saveUser(updateUser)
        }
    }

    private fun loadUpdate() {
        // Any rule other than SHOULD_UPDATE skips the network and carries on as if no update
        // exists.
        if (updateRuleProvider.get() == UpdateRule.SHOULD_UPDATE) {
            launch {
                try {
                    val currentVersion = interactor.currentVersion
                    // Dots are stripped, so "1.2.3" is stored as 123. A version that is not
                    // numeric throws here and lands in the catch below as "no update".
                    val currentVersionNumber = currentVersion.replace(".", "").toInt()
                    store.setInt("last_version_before_update", currentVersionNumber)
                    // The request runs on the IO dispatcher; the rest of the block resumes on
                    // Main.
                    val bean = withContext(Dispatchers.IO) {
                        loadUpdateResponse()
                    }
                    var update: UpdateApkBean? = null
                    val baseBean = bean as BaseElberexBean<UploadUrlDto>
                    val baseUploadUrl = baseBean.success
                    if (baseUploadUrl != null) {
                        // A missing version becomes "0", which is compared against the installed
                        // version.
                        val newVersion = baseUploadUrl.version ?: "0"
                        val isNewer: Boolean = versionMoreThan(newVersion, BaseApp.getApplication().assembly.getNamedInstance(String::class.java, AppVersion::class.java))
                        if (isNewer) {
                            whatsNewController.setWhatsNewText(baseUploadUrl.image,
                                    baseUploadUrl.description)
                            authStorage.isFirstStartAfterUpdate = true
                        }
                        update = UpdateApkBean(baseUploadUrl)
                    }

                    // The saved restart position is cleared only when the response carried no
                    // success payload.
                    if (update == null) {
                        restartStore.clearCurrentPositionBeforeUpdate()
                    }

                    // Even a valid payload is discarded unless its version is newer, so DONE opens
                    // the update screen only for real upgrades.
                    if (update != null) {
                        val newVersion = update.version ?: "0"
                        val isNewer: Boolean = versionMoreThan(newVersion, BaseApp.getApplication().assembly.getNamedInstance(String::class.java, AppVersion::class.java))
                        if (!isNewer) {
                            update = null
                        }
                    }

                    state.updateDone(update)
                    processCurrentStep()

                } catch (err: Throwable) {
                    // Cancellation from `job.cancel()` is rethrown, so a destroyed presenter does
                    // not go on to the next step.
                    if (err is CancellationException) throw err
                    // Any other failure is treated as "no update", and startup continues.
                    state.updateDone(null)
                    processCurrentStep()
                }
            }
        } else {
            state.updateDone(null)
            processCurrentStep()
        }
    }
}
