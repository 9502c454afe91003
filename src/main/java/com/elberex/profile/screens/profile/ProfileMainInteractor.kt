/*
 * Serves the dashboard's data and actions from the profile API, the rewards API, the configured
 * modules and the context service. clearInfoIsNew and getExternalLink block and must run off the
 * main thread. loadManager switches to IO itself and turns any failure into null. sendRewardIsNew
 * starts its own thread. sendLike returns a Single that the caller must subscribe to.
 */
package com.elberex.profile.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.data.Reward
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.synchronization.RewardsApiService
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.TeamUser
import com.elberex.profile.services.ProfileApiService
import com.elberex.profile.utils.IProfileInteractorContextService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject
import kotlin.concurrent.thread
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ProfileMainInteractor @Inject constructor(
    private val apiService: ProfileApiService,
    private val contextService: IProfileInteractorContextService,
    private val configurationManager: ConfigurationManager,
    private val rewardsApiService: RewardsApiService
) : Interactor() {

    /**
     * The messages module's count of unread messages.
     */
    fun getMessagesCount(): Int {
        // With no configured messages module the count is 0; otherwise the module is looked up
        // among the app's modules by that id.
        val id = configurationManager.getSupportModuleConfiguration("messages")?.id ?: return 0
        // A module missing from the app, or one without a counter provider, also gives 0.
        return BaseApp.getApplication().modules.firstOrNull { it.id == id }?.newMaterialCounterProvider?.newMaterialsCount ?: 0
    }

    fun isOnline() = contextService.isOnline()

    /** Blocks. */
    fun clearInfoIsNew(id: Int) = apiService.sendInfoViewed(id)

    /**
     * The link, with the user's integration token where the material asks for it; blocks.
     */
    fun getExternalLink(url: String, useToken: Boolean): String {
        if (!useToken) return url
        // Appends to an existing query when the URL already has one: "a?b=1" becomes
        // "a?b=1&token=…", while "a" becomes "a?token=…".
        val separator = if (url.contains('?')) '&' else '?'
        return "$url${separator}token=${apiService.getIntegrationToken()}"
    }

    suspend fun loadManager(id: Int, moduleId: Int): TeamUser? = withContext(Dispatchers.IO) {
        // Any exception from the blocking call gives null, the same result as an employee the
        // server does not return.
        runCatching { apiService.getEmployee(id, moduleId) }.getOrNull()
    }

    /**
     * Tells the server the reward was seen, in the background.
     */
    fun sendRewardIsNew(reward: Reward) {
        // Errors are swallowed on the background thread, so the caller learns neither success nor
        // failure.
        thread { runCatching { rewardsApiService.sendIsNew(listOf(reward.id)) } }
    }

    fun sendLike(like: LikeDto): Single<*> = apiService.sendLike(like)
}
