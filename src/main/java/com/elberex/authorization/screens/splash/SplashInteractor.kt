package com.elberex.authorization.screens.splash

import com.elberex.core.app.BaseApp
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.CompanyIdProvider
import com.elberex.core.di.annotations.AppVersion
import com.elberex.core.new_support_services.SupportServicesStore
import com.elberex.core.services.ElberexApiService
import com.elberex.core.services.auth.AuthInteractor
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.core.services.synchronization.CoreSynchronizationService
import com.elberex.core.services.synchronization.ModuleSynchronizable
import com.elberex.core.services.synchronization.SyncProgressListener
import com.elberex.core.services.synchronization.SyncState
import com.elberex.keyvaluestore.KeyValueStore
import com.elberex.screens.types.base.interactor.Interactor
import javax.inject.Inject
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext

/**
 * What the splash reads and loads: the configuration, the user, the modules' data and the update.
 */
class SplashInteractor @Inject constructor(
    private val configurationManager: ConfigurationManager,
    private val userStorage: UserStorage,
    private val authInteractor: AuthInteractor,
    private val companyIdProvider: CompanyIdProvider,
    private val networkStateProvider: NetworkStateProvider,
    private val synchronizationService: CoreSynchronizationService,
    private val supportServicesStore: SupportServicesStore,
    private val apiService: ElberexApiService,
    private val store: KeyValueStore,
    @AppVersion val currentVersion: String
) : Interactor() {

    /**
     * Told once a configuration is at hand after [updateConfiguration]; set by the splash screen.
     */
    var onConfigurationUpdated: (() -> Unit)? = null

    /**
     * The flags below are read from the key-value store on each access.
     */
    val isAccessCodeNeeded: Boolean
        get() = store.getBoolean(KEY_ACCESS_CODE_NEEDED)

    /**
     * Counts as accepted when nothing is stored.
     */
    val isLicenseAccepted: Boolean
        get() = store.getBoolean(KEY_LICENSE_ACCEPTED, true)

    val isApplicationRestartNeeded: Boolean
        get() = store.getBoolean(KEY_RESTART_NEEDED)

    val isUserDataActualAndValid: Boolean
        get() = userStorage.isLoggedIn

    val currentCompanyId: Int
        get() = companyIdProvider.get()

    val isOnline: Boolean
        get() = networkStateProvider.isConnected

    /**
     * Loads the configuration; when the server can't be reached a stored one still moves the splash
     * on.
     */
    suspend fun updateConfiguration(companyId: Int? = null) {
        // Runs on IO, and the failure is caught here, so this function never throws because of the
        // configuration load.
        val loaded = withContext(Dispatchers.IO) {
            runCatching { configurationManager.updateConfiguration(companyId) }
        }
        loaded.exceptionOrNull()?.printStackTrace()
        // With neither a fresh nor a stored configuration, the callback is not made and the splash
        // stays at GET_CONFIG.
        if (loaded.isSuccess || configurationManager.hasConfiguration()) onConfigurationUpdated?.invoke()
    }

    suspend fun updateUser() = authInteractor.loadUser()

    /**
     * Runs every module's sync and resumes when it ends, or with the error it ended on.
     */
    suspend fun syncModules() = withContext(Dispatchers.IO) {
        // The list takes the app's own ModuleSynchronizable modules, plus the store's
        // synchronizables whose moduleId no such module has. With an app module of id 5 and store
        // entries for 5 and 7, the list holds the module and the entry for 7.
        val appModules = BaseApp.getApplication().modules
        // A module of the app that syncs itself syncs its id; the store's sync of that id would only repeat it.
        val modules = appModules.filterIsInstance<ModuleSynchronizable>() +
                supportServicesStore.getSynchronizables().filter { s -> appModules.none { it is ModuleSynchronizable && it.id == s.moduleId } }
        // The listener must end with exactly one of onError or onComplete; a second resume of the
        // same continuation throws.
        suspendCancellableCoroutine<Unit> { continuation ->
            synchronizationService.sync(modules, object : SyncProgressListener {
                override fun onStart() = Unit

                override fun onProgress(state: SyncState) = Unit

                override fun onError(e: Exception) = continuation.resumeWithException(e)

                override fun onComplete() = continuation.resume(Unit)
            })
        }
    }

    /**
     * The server is sent the running version so it can say whether a newer one exists.
     */
    suspend fun loadUpdate() = apiService.getUpdate(currentVersion)

    companion object {
        private const val KEY_ACCESS_CODE_NEEDED = "access_code_needed"
        private const val KEY_LICENSE_ACCEPTED = "license_accepted"
        private const val KEY_RESTART_NEEDED = "application_restart_needed"
    }
}
