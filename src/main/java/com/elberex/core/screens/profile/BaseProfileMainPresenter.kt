/*
 * Base presenter for dashboard screens. Each time it is shown it joins the event bus and calls
 * refresh, which asks the subclass to load the current user's widgets; on hide it leaves the bus.
 * loadWidgets blocks on the dashboard service and remembers the user id, and the cache loaders
 * read the stored answer for that id. Missing header fields fall back to the stored user's own
 * details, but only on the current user's dashboard. It also toggles favourites from widget items
 * and starts the support mail or call launchers.
 */
package com.elberex.core.screens.profile

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.data.DescriptionComponent
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.AppEventListener
import com.elberex.core.screens.profile.progress.favorites.FavoriteClickArguments
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.services.favorites.FavoritesService
import com.elberex.core.services.favorites.database.FavoriteBean
import com.elberex.core.view.results_widget.DashboardApiService
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.offline
import com.elberex.screens.types.base.presenter.Presenter

/**
 * Base of the dashboards (the user's own, an employee's): loads a user's header and widgets, with
 * the last kept answer when the server cannot be reached, and marks favourites from the widget.
 */
abstract class BaseProfileMainPresenter<R, I, A, P, V>(
    protected val moduleAvailabilityProvider: ModuleAvailabilityProvider,
    protected val moduleDescriptionProvider: ModuleDescriptionProvider,
    protected val tracker: AnalyticTracker,
    protected val userStorage: UserStorage,
    protected val appEventBus: AppEventBus,
    private val phoneCallAppLauncher: PhoneCallAppLauncher,
    private val emailAppLauncher: EmailAppLauncher
) : Presenter<R, V, I, A>(), AppEventListener {

    /**
     * Resolved from the application's assembly on first use, not injected.
     */
    private val dashboard by lazy { BaseApp.getApplication().assembly.getInstance(DashboardApiService::class.java) }

    /** The user whose widgets were asked for last. */
    private var widgetsUserId = 0

    /**
     * Does nothing here; subclasses override it to react to events while shown.
     */
    override fun onEvent(event: AppEvent) {}

    override fun showed() {
        super.showed()
        // The presenter listens only between showed and hided, so a hidden dashboard gets no
        // events; repeated shows add it once.
        appEventBus.addListener(this)
        refresh()
    }

    override fun hided() {
        super.hided()
        appEventBus.removeListener(this)
    }

    /**
     * Passing -1 as managerId asks for the user's own widgets.
     */
    open fun refresh() = getWidgets(userStorage.user.id, -1)

    /**
     * Loads and shows the user's widgets; [managerId] -1 for the user's own.
     */
    abstract fun getWidgets(id: Int, managerId: Int)

    abstract fun isCurrentUser(): Boolean

    open fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any) -> Unit)? = null) {}

    /**
     * Blocks: the widgets from the server.
     */
    protected fun loadWidgets(id: Int, managerId: Int): ProfileWidgets {
        // Set before the request, so a later cache read uses this user even when the request
        // throws.
        widgetsUserId = id
        return toWidgets(dashboard.getDashboard(id, managerId))
    }

    /**
     * The last kept widgets as they were.
     */
    protected fun loadWidgetsFromCache(): ProfileWidgets = toWidgets(dashboard.getStoredDashboard(widgetsUserId))

    /**
     * The last kept widgets under the offline widget.
     */
    protected fun loadWidgetsFromStorage(): ProfileWidgets = loadWidgetsFromCache().let {
        // The offline widget goes first among the progress widgets; data widgets and the header
        // stay as cached.
        ProfileWidgets(listOf(Widget(offline, null, null)) + it.progressWidgets, it.dataWidgets, it.profile)
    }

    private fun toWidgets(answer: DashboardApiService.Dashboard?): ProfileWidgets {
        // Rating falls back to the header's results when it has none.
        val header = answer?.profile
        // Only on the current user's dashboard do missing header fields fall back to the stored
        // user; another user's stay null.
        val user = userStorage.user.takeIf { isCurrentUser() }
        return ProfileWidgets(
            answer?.progress.orEmpty(),
            answer?.data.orEmpty(),
            ProfileWidgets.Profile(
                header?.rating ?: header?.results,
                header?.name ?: user?.firstName,
                header?.lastName ?: user?.lastName,
                header?.avatar ?: user?.avatar
            )
        )
    }

    /**
     * The star of a favourites widget item: the material leaves the favourites or comes back;
     * the callback gets the item to redraw.
     */
    protected suspend fun processFavoriteClick(arg: FavoriteClickArguments, type: String, callback: ((Any) -> Unit)?) {
        val item = arg.actualData
        // An item without an id is left unchanged and the callback is not called.
        val id = item.data[IdComponent::class.java] as? IdComponent ?: return
        val module = item.data[ModuleComponent::class.java] as? ModuleComponent
        // The new state is the opposite of the current one: an item without the favourite mark
        // becomes a favourite.
        val isFavorite = IsFavoriteComponent !in item
        val name = (item.data[DescriptionComponent::class.java] as? DescriptionComponent)?.description
        // The stored favourite gets module id 0 and no module name when the item has no module
        // component.
        BaseApp.getApplication().assembly.getInstance(FavoritesService::class.java)
            .updateFavorite(FavoriteBean(type, id.id, name, module?.moduleId ?: 0, module?.moduleName, isFavorite))
        // The mark is switched only after the service call returns, so a call that throws leaves
        // the item as it was.
        if (isFavorite) item += IsFavoriteComponent else item -= IsFavoriteComponent
        callback?.invoke(item)
    }

    fun onSupportEmailClick() = emailAppLauncher.start(null, true, null)

    fun onSupportPhoneClick() {
        // The call launcher starts only when the configuration has a support phone; the number
        // itself is not passed to it.
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java).support?.phone?.let { phoneCallAppLauncher.start(null, false, null) }
    }
}
