/*
 * Drives the signed-in user's profile dashboard: it loads the widget set, fills the view, and
 * turns widget taps into analytics events and router calls. getWidgets loads widgets off the main
 * thread. On failure it falls back to a cache or to storage, then pushes progress, data, rating or
 * materials, name and avatar to the view and fires ProfileChanged. onWidgetClick branches on the
 * widget type string; most branches look up a module id through ConfigurationManager, and a
 * missing configuration means the tap only sends its analytics, if any. Coroutines run on Main
 * under one job that destroy() cancels, while like requests use Rx and are registered with
 * addDisposable. The sync listener is added in showed() and removed in hided().
 */
package com.elberex.profile.screens.profile

import android.annotation.SuppressLint
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ComponentData
import com.elberex.core.data.ModuleComponent
import com.elberex.core.data.ParentIdComponent
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.data.TypeStringComponent
import com.elberex.core.data.user.UserStorage
import com.elberex.core.di.annotations.MainThread
import com.elberex.core.events.AppEvent
import com.elberex.core.events.AppEventBus
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.screens.profile.progress.discover.adapter.DiscoverPair
import com.elberex.core.screens.profile.progress.favorites.FavoriteClickArguments
import com.elberex.core.screens.profile.progress.month_focus.adapter.MonthFocusItemHolder
import com.elberex.core.screens.profile.progress.month_focus.adapter.PairData
import com.elberex.core.screens.support_chooser.EmailAppLauncher
import com.elberex.core.screens.support_chooser.PhoneCallAppLauncher
import com.elberex.core.services.FullSyncListener
import com.elberex.core.services.FullSyncService
import com.elberex.core.services.ModuleAvailabilityProvider
import com.elberex.core.services.ModuleDescriptionProvider
import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.configuration.ConfigurationManager
import com.elberex.core.view.results_widget.ContinueData
import com.elberex.core.view.results_widget.LearningProgramItem
import com.elberex.core.view.results_widget.LikeDto
import com.elberex.core.view.results_widget.ProfileRatingWidgetDataItem
import com.elberex.core.view.results_widget.ProfileResultsWidgetDataItem
import com.elberex.core.view.results_widget.ResultData
import com.elberex.profile.ProfileAnalyticService
import com.elberex.profile.ProfileAndroidRouter
import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import retrofit2.HttpException

/**
 * Constructor-injected presenter. The mainThread scheduler is used only by sendLike to deliver
 * like responses, and fullSyncService is kept for listener registration and sync triggers. The
 * remaining dependencies go straight to BaseProfileMainPresenter. It implements FullSyncListener
 * to show or hide the sync error, and CoroutineScope so its launches resume on the UI thread.
 */
@SuppressLint("CheckResult")
class ProfileMainPresenter @Inject constructor(

    @MainThread private val mainThread: Scheduler,
    private val fullSyncService: FullSyncService,
    moduleAvailabilityProvider: ModuleAvailabilityProvider,
    moduleDescriptionProvider: ModuleDescriptionProvider,
    tracker: AnalyticTracker,
    userStorage: UserStorage,
    appEventBus: AppEventBus,
    phoneCallAppLauncher: PhoneCallAppLauncher,
    emailAppLauncher: EmailAppLauncher

) : BaseProfileMainPresenter<ProfileAndroidRouter, ProfileMainInteractor, ProfileMainArguments,
        ProfileMainPresenter, UserProfileMainView>
(
    moduleAvailabilityProvider,
    moduleDescriptionProvider,
    tracker,
    userStorage,
    appEventBus,
    phoneCallAppLauncher,
    emailAppLauncher
),
    FullSyncListener,
    CoroutineScope {

    /**
     * One job ties together the coroutines this presenter starts; destroy() cancels it.
     */
    private val job = SupervisorJob()

    /**
     * Combining Dispatchers.Main with the SupervisorJob makes every launch resume on the main
     * thread, where view calls are made. Because of the supervisor job, a failed child coroutine
     * does not cancel its siblings or the job itself.
     */
    override val coroutineContext: CoroutineContext
        get() = Dispatchers.Main + job

    /**
     * Типы материалов в избранном, которые открываются только при наличии сети
     */
    private val onlineFavoriteWidgetModules = arrayListOf("shop_product", "task", "discover", "team")

    /**
     * Resolved eagerly from the application assembly when the presenter is built, separately from
     * the injected tracker. It is used only for the favorites events, while tracker sends the
     * named dashboard actions.
     */
    private val analyticTracker = BaseApp.getApplication().assembly.getInstance(ProfileAnalyticService::class.java)
    /**
     * Looked up on first use and then reused. Almost every navigation branch passes through
     * getSupportModuleConfiguration on it, and a null configuration silently skips the navigation.
     */
    private val configurationManager: ConfigurationManager by lazy {
        BaseApp.getApplication().assembly.getInstance(ConfigurationManager::class.java)
    }
    /**
     * Computed once on first access and cached for the presenter's lifetime. It stays null when no
     * "messages" support module is configured.
     */
    private val messagesModuleId: Int? by lazy {
        configurationManager.getSupportModuleConfiguration("messages")?.id
    }

    /**
     * Only IsNewChanged events are handled. Of those, only an event whose moduleId equals
     * messagesModuleId refreshes the unread counter; events for other modules and all other event
     * types are ignored.
     */
    override fun onEvent(event: AppEvent) {
        when (event) {
            is CoreEvents.IsNewChanged -> {
                when(event.moduleId) {
                    messagesModuleId -> updateMessagesCount()
                }
            }
        }
    }

    /**
     * The rating is hidden until getWidgets decides, from the profile item type, whether to show
     * rating, materials or an empty rating. A profileTab in the arguments selects the initial tab
     * by its value.
     */
    override fun viewCreated() {
        super.viewCreated()
        view.hideRating()
        arguments?.profileTab?.let {
            view.showTab(it.value)
        }
    }

    /**
     * Registers the sync listener on every show, paired with removal in hided(), so sync callbacks
     * reach the view only while the screen is shown. The messages counter is refreshed only when
     * the "messages" module is available.
     */
    override fun showed() {
        super.showed()
        fullSyncService.addListener(this)
        tracker.sendAction("dashboard_section_open")
        view.invalidateOptionsMenu()
        if (moduleAvailabilityProvider.isModuleAvailable("messages")) {
            updateMessagesCount()
        }
    }

    /**
     * Reloads the messages counter when that module is available, then reloads widgets. Widgets
     * are always loaded for the stored user's id, with -1 passed as managerId as it stands.
     */
    override fun refresh() {
        if (moduleAvailabilityProvider.isModuleAvailable("messages")) {
            updateMessagesCount()
        }
        getWidgets(userStorage.user.id, -1)
    }

    /**
     * Reads the count synchronously from the interactor on the calling thread and passes it
     * straight to the view.
     */
    private fun updateMessagesCount() {
        view.setNewMessagesCount(interactor.getMessagesCount())
    }

    /**
     * Opens messages with the configured module id. If there is no "messages" configuration,
     * nothing happens.
     */
    fun onMessagesClick() {
        configurationManager.getSupportModuleConfiguration("messages")?.let {
            router.startMessages(it.id)
        }
    }

    /**
     * Picks one of three widget sources. The normal path is loadWidgets on the IO dispatcher. An
     * HttpException shows the no-network toast and loads from cache, and any other failure loads
     * from storage without a toast. Example: an HTTP 500 gives toast plus cache, while a result
     * with no progress widgets gives storage with no toast. The fallback calls sit inside the
     * catch block, so if they throw, the coroutine ends and none of the view updates below run.
     */
    override fun getWidgets(id: Int, managerId: Int) {
        // The launch is a child of the presenter's job, so it stops when the screen is destroyed;
        // hided() does not cancel it.
        launch(coroutineContext) {
            // The try expression's value is either the loaded result or the fallback chosen in the
            // catch block. Both paths feed the same view updates.
            val widgets = try {
                val result = withContext(Dispatchers.IO) { loadWidgets(id, managerId) }
                if (result.progressWidgets.isEmpty()) {
                    // Thrown inside the try so the catch block handles it. Because it is not an
                    // HttpException, an empty progress list falls back to storage rather than to
                    // cache.
                    throw IllegalStateException("empty progress widget list")
                }
                result
            } catch (t: Throwable) {
                t.printStackTrace()
                // The exception type selects the fallback: only HTTP errors take the cache path
                // and tell the user about the network.
                if (t !is HttpException) {
                    withContext(Dispatchers.IO) { loadWidgetsFromStorage() }
                } else {
                    view.showNoNetworkToast()
                    withContext(Dispatchers.IO) { loadWidgetsFromCache() }
                }
            }
            // These view calls run on Main because withContext has returned to the launch's Main
            // dispatcher.
            view.hideErrorMessage()
            view.showProgress(widgets.progressWidgets)
            view.showProfileData(widgets.dataWidgets)
            val profileResultsDataItem = widgets.profile.item
            // The runtime type of the profile item picks the display. A rating item shows place
            // and points for this user id, and a results item shows percent and count with the
            // results list enabled. Any other value, including null, shows the empty rating.
            when (profileResultsDataItem) {
                is ProfileRatingWidgetDataItem -> view.showRating(
                    id,
                    profileResultsDataItem.place,
                    profileResultsDataItem.points
                )
                is ProfileResultsWidgetDataItem -> view.showMaterials(
                    percent = profileResultsDataItem.percent,
                    count = profileResultsDataItem.count,
                    showResultsList = true
                )
                else -> view.showEmptyRating()
            }
            view.setUserName(widgets.profile.name, widgets.profile.lastName)
            view.setUserAvatar(widgets.profile.avatar)
            // A full sync starts only when the sync service reports statistics. Its outcome comes
            // back through the onSync callbacks while the listener is registered.
            if (fullSyncService.hasStatistics) {
                fullSyncService.sync()
            }
            // The placeholder and the refresh indicator are cleared only here, so they stay up
            // whenever a load ends in an exception.
            view.hidePlaceholder()
            view.hideRefreshing()
            // Fired after every completed load, whether the data came from the network, the cache
            // or storage.
            appEventBus.fireEventOnUiThread(CoreEvents.ProfileChanged())
        }
    }

    /**
     * This presenter always represents the signed-in user, so the base class treats the profile as
     * the current user's.
     */
    override fun isCurrentUser(): Boolean = true

    /**
     * After unregistering, sync results that arrive while the screen is hidden no longer reach the
     * view through this presenter.
     */
    override fun hided() {
        super.hided()
        fullSyncService.removeListener(this)
    }

    /**
     * Cancelling the job stops in-flight widget loads, external-link lookups, favorite clicks and
     * employee lookups at their next suspension point. Like requests are not children of this job;
     * they are held by addDisposable instead.
     */
    override fun destroy() {
        super.destroy()
        job.cancel()
    }

    /**
     * Finished and not-needed both clear the sync error. The failure callbacks below both show it,
     * so the view does not tell the two failure kinds apart.
     */
    override fun onSyncFinished() {
        view.hideSyncError()
    }

    override fun onSyncNotNeeded() {
        view.hideSyncError()
    }

    override fun onSyncFailed() {
        view.showSyncError()
    }

    override fun onSyncError() {
        view.showSyncError()
    }

    /**
     * Central tap handler for all dashboard widgets, keyed by widget type. In most branches a null
     * id means the widget header was tapped and a list screen opens, and a non-null id opens one
     * item. arg carries a widget-specific payload that each branch casts to the type it expects.
     * callback is used only by favorites and badge. Unknown types do nothing.
     */
    override fun onWidgetClick(type: String, id: Int?, arg: Any?, callback: ((Any) -> Unit)?) {
        when (type) {
            "rating" -> {
                // Both branches need the "achievements" configuration; a null id opens the overall
                // rating, and a non-null id opens details for that id.
                if (id == null) {
                    configurationManager.getSupportModuleConfiguration("achievements")?.let { config ->
                        router.startRatingScreen(config.id)
                    }
                } else {
                    configurationManager.getSupportModuleConfiguration("achievements")?.let { config ->
                        router.startRatingDetailsScreen(config.id, id)
                    }
                }
            }
            "favorites" -> {
                // The order of the checks matters. A FavoriteClickArguments payload is handled
                // first, whatever the id. A null id then opens the favorites list, where arg only
                // chooses which analytics event is sent. Everything else is treated as opening one
                // favorite material.
                when {
                    arg is FavoriteClickArguments -> {
                        view.trigger()
                        clickOnFavorite(arg, callback)
                    }
                    id == null -> {
                        if (arg == null) {
                            analyticTracker.sendStartFavoriteListFromWidgetNameEvent()
                        } else {
                            analyticTracker.sendStartFavoriteScreenFromProfileBtnEvent()
                        }
                        router.startFavoritesScreen()
                    }
                    else -> {
                        // A payload that is not ComponentData does nothing. The material type
                        // comes from its TypeStringComponent; a null or unlisted type is not in
                        // the online-only list, so it sends the analytics event and then matches
                        // no branch.
                        val componentData = arg as? ComponentData
                        componentData?.let {
                            val type =
                                (componentData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
                            // Example: a "task" favorite while offline shows the no-network toast
                            // and sends no analytics. An "info" favorite opens whether or not the
                            // device is online.
                            if (onlineFavoriteWidgetModules.contains(type) && !interactor.isOnline()) {
                                view.showNoNetworkToast()
                            } else {
                                analyticTracker.sendStartFavoriteMaterialFromWidgetEvent()
                                when (type) {
                                    "info" -> {
                                        // Info materials need the parent category id from
                                        // ParentIdComponent. Without that component, only the
                                        // analytics event is sent.
                                        val parentIdComponent =
                                            componentData.data[ParentIdComponent::class.java] as? ParentIdComponent
                                        parentIdComponent?.let {
                                            val categoryId = parentIdComponent.id
                                            configurationManager.getSupportModuleConfiguration("infos")?.let { config ->
                                                router.startInfoMaterialScreen(
                                                    config.id,
                                                    categoryId,
                                                    id
                                                )
                                            }
                                        }
                                    }
                                    "info_category" -> {
                                        configurationManager.getSupportModuleConfiguration("infos")?.let { config ->
                                            router.startInfoCategoryScreen(config.id, id)
                                        }
                                    }
                                    "event" -> {
                                        configurationManager.getSupportModuleConfiguration("events")?.let { config ->
                                            router.startEventScreen(config.id, id)
                                        }
                                    }
                                    "competency_test" -> {
                                        configurationManager.getSupportModuleConfiguration("evaluations")?.let { config ->
                                            router.startCompetenciesScreen(config.id, id)
                                        }
                                    }
                                    "test" -> {
                                        configurationManager.getSupportModuleConfiguration("evaluations")?.let { config ->
                                            router.startTestScreen(config.id, id)
                                        }
                                    }
                                    "interview" -> {
                                        configurationManager.getSupportModuleConfiguration("evaluations")?.let { config ->
                                            router.startSurveyScreen(config.id, id)
                                        }
                                    }
                                    "team" -> {
                                        // Employee favorites do not use a screen configuration
                                        // directly; startEmployeeScreen resolves the employee
                                        // asynchronously first.
                                        startEmployeeScreen(id)
                                    }
                                    "discover" -> {
                                        configurationManager.getSupportModuleConfiguration("discovers")?.let { config ->
                                            router.startDiscoverScreen(config.id, id)
                                        }
                                    }
                                    "task" -> {
                                        configurationManager.getSupportModuleConfiguration("tasks")?.let { config ->
                                            router.startTaskScreen(config.id, id)
                                        }
                                    }
                                    "learning_program" -> {
                                        (componentData.data[ModuleComponent::class.java] as? ModuleComponent)?.let {
                                            // Learning programs take their module id from the
                                            // item's own ModuleComponent instead of from the
                                            // configuration manager.
                                            router.startLearningProgramScreen(it.moduleId, id)
                                        }
                                    }
                                    "shop_product" -> {
                                        configurationManager.getSupportModuleConfiguration("shop")?.let { config ->
                                            router.startGiftShopScreen(config.id, id)
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            "learning_program" -> {
                when {
                    // If either id or arg is missing, the program list opens. Otherwise arg must
                    // be a LearningProgramItem, and its own moduleId and id are used; the id
                    // parameter is ignored.
                    id == null || arg == null -> {
                        tracker.sendAction("dashboard_lj_name_btn")
                        configurationManager.getSupportModuleConfiguration("learning_programs")?.let { config ->
                            router.startLearningProgramsScreen(config.id)
                        }
                    }
                    else -> {
                        val data = arg as LearningProgramItem
                        tracker.sendAction("dashboard_lj_view_btn")
                        router.startLearningProgramScreen(data.moduleId, data.id)
                    }
                }
            }
            "continue_learning" -> {
                // The action is sent even when id or arg is missing, in which case no navigation
                // follows. A ContinueData type of "learning_program" opens the program, and any
                // other type opens training details, both with the module id from the data.
                tracker.sendAction("dashboard_continue_course_btn")
                if (id != null && arg != null) {
                    val data = arg as ContinueData
                    when (data.type) {
                        "learning_program" -> {
                            router.startLearningProgramScreen(data.moduleId, id)
                        }
                        else -> {
                            router.startTrainingDetailsScreen(data.moduleId, id)
                        }
                    }
                }
            }
            "training" -> {
                // A null id opens the trainings list and a non-null id opens that training's
                // details. Each path sends its own action, and navigation needs the "trainings"
                // configuration.
                if (id == null) {
                    tracker.sendAction("dashboard_learn_name_btn")
                    configurationManager.getSupportModuleConfiguration("trainings")?.let { config ->
                        router.startTrainingScreen(config.id)
                    }
                } else {
                    tracker.sendAction("dashboard_learn_course_btn")
                    configurationManager.getSupportModuleConfiguration("trainings")?.let { config ->
                        router.startTrainingDetailsScreen(config.id, id)
                    }
                }
            }
            "test" -> {
                // Tests live in the "evaluations" module. The header opens the tests module, and
                // an item opens the single test.
                if (id == null) {
                    tracker.sendAction("dashboard_tests_name_btn")
                    configurationManager.getSupportModuleConfiguration("evaluations")?.let { config ->
                        router.startTestsModule(config.id)
                    }
                } else {
                    tracker.sendAction("dashboard_tests_view_btn")
                    configurationManager.getSupportModuleConfiguration("evaluations")?.let { config ->
                        router.startTestScreen(config.id, id)
                    }
                }
            }
            "discover" -> {
                when {
                    // A non-null arg is checked first, so a like toggle wins even when an id is
                    // also given. In that case arg must be a DiscoverPair.
                    arg != null -> {
                        val discoverPair = arg as DiscoverPair
                        val discover = discoverPair.discover
                        // The like is toggled on the local object before the request. Example:
                        // liked 0, likes 5 becomes liked 1, likes 6. If the request fails, an
                        // error is shown, the local values are toggled back and refresh is not
                        // called.
                        if (discover.liked == 0) {
                            discover.liked = 1
                            discover.likes = discover.likes + 1
                        } else {
                            discover.liked = 0
                            discover.likes = discover.likes - 1
                        }
                        // The first lambda is the error undo, which flips liked and adjusts likes
                        // to match the restored value. The trailing lambda runs only after the
                        // server accepts the like.
                        sendLike(discover.id, discover.liked, {
                            discover.liked = 1 - discover.liked
                            discover.likes = discover.likes + if (discover.liked == 1) 1 else -1
                        }) { discoverPair.refresh(discover) }
                    }
                    id == null -> {
                        tracker.sendAction("dashboard_discover_name_btn")
                        configurationManager.getSupportModuleConfiguration("discovers")?.let { config ->
                            router.startDiscoverMainScreen(config.id)
                        }
                    }
                    else -> {
                        tracker.sendAction("dashboard_discover_view_btn")
                        configurationManager.getSupportModuleConfiguration("discovers")?.let { config ->
                            router.startDiscoverScreen(config.id, id)
                        }
                    }
                }
            }
            "team" -> {
                // Team members open through startEmployeeScreen, which needs the "my-team"
                // configuration and a successful manager lookup.
                if (id == null) {
                    tracker.sendAction("dashboard_myteam_name_btn")
                    configurationManager.getSupportModuleConfiguration("my-team")?.let { config ->
                        router.startMyTeamScreen(config.id)
                    }
                } else {
                    tracker.sendAction("dashboard_myteam_employee_btn")
                    startEmployeeScreen(id)
                }
            }
            "month_focus" -> {
                // A null arg opens the month focus details. Otherwise arg is cast once to
                // PairData, and that smart cast carries into the later branches, where entityType
                // picks the destination. Entity types not listed here do nothing.
                when {
                    arg == null -> {
                        router.startMonthFocusDetailsScreen()
                    }
                    (arg as PairData).entityType == "info" -> {
                        tracker.sendAction("dashboard_focus_widget_material_btn")
                        when {
                            // Only InfoPair payloads are handled for info items. A link item needs
                            // a non-null url; without one, only the action is sent.
                            arg is MonthFocusItemHolder.InfoPair -> {
                                if (arg.actualData.isLink) {
                                    arg.actualData.url?.let { url ->
                                        launch(coroutineContext) {
                                            try {
                                                // On IO, the item's new flag is cleared when an id
                                                // is given, and then the external link is built with
                                                // the item's token setting. The link opens back on
                                                // Main.
                                                val link = withContext(Dispatchers.IO) {
                                                    if (id != null) {
                                                        interactor.clearInfoIsNew(id)
                                                    }
                                                    interactor.getExternalLink(url, arg.actualData.useExternalToken())
                                                }
                                                router.openLink(link)
                                            } catch (t: Throwable) {
                                                // Cancellation is rethrown so that a destroy during
                                                // the lookup is not reported as a network error.
                                                // Every other failure shows the no-network toast.
                                                if (t is CancellationException) throw t
                                                view.showNoNetworkToast()
                                            }
                                        }
                                    }
                                } else {
                                    // A non-link info item opens the material directly, using its
                                    // own category and entity ids rather than the id parameter.
                                    configurationManager.getSupportModuleConfiguration("infos")?.let { config ->
                                        router.startInfoMaterialScreen(
                                            config.id,
                                            arg.actualData.categoryId,
                                            arg.actualData.entityId
                                        )
                                    }
                                }
                            }
                        }
                    }
                    arg.entityType == "learning_program" -> {
                        id?.let {
                            // This casts to InfoPair, so a different PairData subtype with
                            // entityType "learning_program" throws.
                            router.startLearningProgramScreen(
                                (arg as MonthFocusItemHolder.InfoPair).actualData.moduleId,
                                it
                            )
                        }
                    }
                    arg.entityType == "test" -> {
                        // Test, training and interview items all send the same focus action, then
                        // open the item only when id is non-null; a null id sends only the action.
                        tracker.sendAction("dashboard_focus_widget_material_btn")
                        id?.let {
                            configurationManager.getSupportModuleConfiguration("evaluations")?.let { config ->
                                router.startTestScreen(config.id, it)
                            }
                        }
                    }
                    arg.entityType == "training" -> {
                        tracker.sendAction("dashboard_focus_widget_material_btn")
                        id?.let {
                            configurationManager.getSupportModuleConfiguration("trainings")?.let { config ->
                                router.startTrainingDetailsScreen(config.id, it)
                            }
                        }
                    }
                    arg.entityType == "interview" -> {
                        tracker.sendAction("dashboard_focus_widget_material_btn")
                        id?.let {
                            configurationManager.getSupportModuleConfiguration("evaluations")?.let { config ->
                                router.startSurveyScreen(config.id, it)
                            }
                        }
                    }
                    arg.entityType == "discover" -> {
                        // The discover branch assumes the payload is an InfoPair. The like toggle
                        // and the open both use the item's entityId rather than the id parameter.
                        val focusDiscoverPair = arg as MonthFocusItemHolder.InfoPair
                        val materialData = focusDiscoverPair.actualData
                        // In the month focus discover item, a null id means a like toggle and a
                        // non-null id means opening the material. The toggle works like the discover
                        // widget's, for example likes 3 becomes 4.
                        if (id == null) {
                            if (materialData.liked == 0) {
                                materialData.liked = 1
                                materialData.likes = materialData.likes + 1
                            } else {
                                materialData.liked = 0
                                materialData.likes = materialData.likes - 1
                            }
                            sendLike(materialData.entityId, materialData.liked, {
                                materialData.liked = 1 - materialData.liked
                                materialData.likes = materialData.likes + if (materialData.liked == 1) 1 else -1
                            }) {
                                focusDiscoverPair.refresh(
                                    materialData
                                )
                            }
                        } else {
                            tracker.sendAction("dashboard_focus_widget_material_btn")
                            // The view count is bumped locally only on the first open. Example:
                            // views 10 with viewed 0 becomes views 11 with viewed 1, and a second
                            // open leaves both unchanged. The updated data is written back to the
                            // pair before navigation.
                            if (materialData.viewed == 0) {
                                materialData.views += 1
                                materialData.viewed = 1
                                focusDiscoverPair.actualData = materialData
                            }
                            configurationManager.getSupportModuleConfiguration("discovers")?.let { config ->
                                router.startDiscoverScreen(
                                    config.id,
                                    materialData.entityId
                                )
                            }
                        }
                    }
                }
            }
            "downloads" -> {
                // Downloads need no module configuration.
                router.startDownloadsScreen()
            }
            "kpi" -> {
                // The action is sent after the navigation attempt, even when the "results"
                // configuration is missing.
                configurationManager.getSupportModuleConfiguration("results")?.let { config ->
                    router.startResultsKpiScreen(config.id)
                }
                tracker.sendAction("dashboard_kpi_btn")
            }
            "results" -> {
                // The whole branch is skipped when the results module is unavailable. A header tap
                // opens results with ResultType.None. Otherwise arg must be ResultData, and its
                // type is mapped: for example "tests" gives ResultType.Test, while any unlisted
                // value gives ResultType.None. The data's moduleId is passed along with it.
                if (moduleAvailabilityProvider.isModuleAvailable("results")) {
                    when {
                        arg == null -> {
                            tracker.sendAction("dashboard_results_name_btn")
                            configurationManager.getSupportModuleConfiguration("results")?.let { config ->
                                router.startResultsScreen(config.id, ResultType.None)
                            }
                        }
                        else -> {
                            val data = arg as ResultData
                            tracker.sendAction("dashboard_results_widget_btn")
                            configurationManager.getSupportModuleConfiguration("results")?.let { config ->
                                val type = when(data.type) {
                                    "interviews" -> ResultType.Survey
                                    "events" -> ResultType.Events
                                    "tests" -> ResultType.Test
                                    "trainings" -> ResultType.Training
                                    "learning_programs" -> ResultType.LearningPrograms
                                    else -> ResultType.None
                                }

                                router.startResultsScreen(config.id, type, data.moduleId)
                            }
                        }
                    }
                }
            }
            "settings" -> {
                // Settings and user info screens open without any module configuration.
                router.startProfileSettingsScreen()
            }
            "info" -> {
                router.startInfoUserScreen()
            }
            "badge" -> {
                // A null arg opens the rewards list. With a null id, arg must be a Reward: it is
                // reported through the interactor, the callback receives false, and the local
                // isNew flag is cleared before the details open for the current user. With a
                // non-null id, arg must be a Category.
                when {
                    arg == null -> {
                        router.startProfileRewardsScreen()
                    }
                    id == null -> {
                        val reward = arg as Reward
                        interactor.sendRewardIsNew(reward)
                        callback?.invoke(false)
                        reward.isNew = false
                        router.startRewardDetailsScreen(reward, false, 0, null,  userStorage.user.id)
                    }
                    else -> {
                        val rewardCategory = arg as Category
                        router.startRewardsCategoryDetailsScreen(rewardCategory)
                    }
                }
            }
            "personal_data" -> {
                // A null id opens the thanks screen with no checks. A non-null id opens personal
                // data only when online; offline, it shows the offline toast and sends no action.
                if (id == null) {
                    router.startPersonalDataThanksScreen()
                } else {
                    if (interactor.isOnline()) {
                        tracker.sendAction("personaldata_view_profile_btn")
                        router.startPersonalDataScreen()
                    } else {
                        view.showToastErrorOffline()
                    }
                }
            }
        }
    }

    /**
     * Only clicks whose clickOn is "favorites" are processed, and only when the material has a
     * type string. processFavoriteClick runs in a coroutine tied to the presenter job, so destroy
     * cancels it.
     */
    private fun clickOnFavorite(arg: FavoriteClickArguments, callback: ((Any) -> Unit)?) {
        if (arg.clickOn == "favorites") {
            val type =
                (arg.actualData.data[TypeStringComponent::class.java] as? TypeStringComponent)?.type
            type?.let {
                launch(coroutineContext) {
                    processFavoriteClick(arg = arg, type = type, callback = callback)
                }
            }
        }
    }

    /**
     * Callers change local like state before calling this. The request is subscribed on the IO
     * scheduler and observed on mainThread, and the subscription is held through addDisposable. On
     * success callback runs; on error onError runs first to undo the local change, and then the
     * error is shown.
     */
    private fun sendLike(id: Int, liked: Int, onError: () -> Unit, callback: () -> Unit) {
        addDisposable(interactor.sendLike(LikeDto(id, liked))
            .subscribeOn(Schedulers.io())
            .observeOn(mainThread)
            .subscribe { _, error ->
                if (error == null) {
                    callback()
                } else {
                    onError()
                    view.showError(error)
                }
            }
        )
    }

    /**
     * Starts a full sync on demand. Its result reaches the view only while the listener is
     * registered, that is between showed() and hided().
     */
    fun onSyncClick() {
        fullSyncService.sync()
    }

    /**
     * The placeholder is shown before reloading; getWidgets hides it once a load completes.
     */
    fun onRefreshClick() {
        view.showPlaceholder()
        refresh()
    }

    /**
     * The "my-team" configuration id is used both to look up the employee's manager data and to
     * route. A missing configuration or a null lookup result means no navigation.
     */
    private fun startEmployeeScreen(id: Int) {
        launch(coroutineContext) {
            configurationManager.getSupportModuleConfiguration("my-team")?.let { config ->
                interactor.loadManager(id, config.id)?.let {
                    router.startEmployeeScreen(it, config.id)
                }
            }
        }
    }
}
