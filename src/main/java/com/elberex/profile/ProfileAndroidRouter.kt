/*
 * Turns profile and dashboard taps into navigation. Profile screens are pushed on the router
 * inherited from BaseRouter. Other features go through startModule, which looks up the app's
 * module by id, sets its arguments on it and forwards it on the application's module router. For
 * the gift store and the team module, the module is opened first and then its own router is asked
 * for a detail screen. That second step happens only when the module's router has the expected
 * type.
 */
package com.elberex.profile

import android.content.Intent
import android.net.Uri
import com.elberex.core.app.BaseApp
import com.elberex.core.data.Category
import com.elberex.core.data.ResultType
import com.elberex.core.data.Reward
import com.elberex.core.screens.BaseRouter
import com.elberex.core.screens.profile.ProfileMainArguments
import com.elberex.core.screens.profile.ProfileModuleArguments
import com.elberex.core.screens.rewards_cmn.reward_details.RewardDetailsModuleArguments
import com.elberex.core.view.results_widget.TeamUser
import com.elberex.events.EventsModuleArguments
import com.elberex.gift_store.GiftStoreModuleArguments
import com.elberex.gift_store.GiftStoreRouter
import com.elberex.info.InfoModuleArguments
import com.elberex.learn.LearnModuleArguments
import com.elberex.modules.ModuleArguments
import com.elberex.myteam.MyTeamAndroidRouter
import com.elberex.profile.screens.downloads.DownloadsScreen
import com.elberex.profile.screens.personal_data.PersonalDataArguments
import com.elberex.profile.screens.personal_data.PersonalDataScreen
import com.elberex.profile.screens.profile.ProfileMainScreen
import com.elberex.rating.RatingModule
import com.elberex.rating.RatingModuleArguments
import com.elberex.results.ResultsModule
import com.elberex.results.ResultsModuleArguments
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The profile's routes: its dashboard, downloads and personal data, and the materials of the
 * widgets, each in its own module (by the module's id). The modules of this app that take
 * arguments open on the material; the others open on their main screen.
 */
class ProfileAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * Starts the dashboard through newRoot rather than forward, with the tab wrapped in
     * ProfileMainArguments; the default null tab is passed on unchanged.
     */
    fun startMainScreen(tab: ProfileModuleArguments.ProfileTab? = null) = newRoot(ProfileMainScreen::class.java, ProfileMainArguments(tab))

    /**
     * Module-level arguments carry only a tab here, so handling them means opening the dashboard
     * on that tab.
     */
    fun handleModuleArguments(arguments: ProfileModuleArguments) = startMainScreen(arguments.tab)

    fun startDownloadsScreen() = forward(DownloadsScreen::class.java, null)

    /**
     * Both entries use the same screen; the flag decides whether PersonalDataView.show makes the
     * thanks block visible, false here and true for the thanks entry.
     */
    fun startPersonalDataScreen() = forward(PersonalDataScreen::class.java, PersonalDataArguments(false))

    fun startPersonalDataThanksScreen() = forward(PersonalDataScreen::class.java, PersonalDataArguments(true))

    /**
     * This and startProfileSettingsScreen open the personal-data screen without the thanks block.
     */
    fun startInfoUserScreen() = startPersonalDataScreen()

    fun startProfileSettingsScreen() = startPersonalDataScreen()

    fun openLink(link: String) {
        // The start comes from the application context, which has no activity task of its own, so
        // FLAG_ACTIVITY_NEW_TASK is needed; if no installed app can view the link, startActivity
        // throws ActivityNotFoundException.
        BaseApp.getApplication().startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(link)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    fun startRatingScreen(moduleId: Int) = startModule(moduleId, RatingModuleArguments(RatingModule.LINK_RATING))

    fun startRatingDetailsScreen(moduleId: Int, userId: Int) = startModule(moduleId, RatingModuleArguments(RatingModule.LINK_USER, userId, 0))

    /**
     * Always targets the rating module's fixed MODULE_ID rather than an id from the caller.
     */
    fun startProfileRewardsScreen() = startModule(RatingModule.MODULE_ID, RatingModuleArguments(RatingModule.LINK_BADGES))

    @Suppress("UNUSED_PARAMETER")
    fun startRewardDetailsScreen(reward: Reward, isOtherUser: Boolean, position: Int, category: Category?, userId: Int) =
        startModule(RatingModule.MODULE_ID, RewardDetailsModuleArguments(reward.id))

    @Suppress("UNUSED_PARAMETER")
    fun startRewardsCategoryDetailsScreen(category: Category) = startProfileRewardsScreen()

    fun startEventScreen(moduleId: Int, id: Int) = startModule(moduleId, EventsModuleArguments(id, false, "scheduled"))

    /**
     * Order matters: the gift store is started on its default arguments and only then is its
     * router asked for the item's details. With no module of that id, nothing opens; with a router
     * that is not a GiftStoreRouter, only the module opens.
     */
    fun startGiftShopScreen(moduleId: Int, id: Int) {
        startModule(moduleId, GiftStoreModuleArguments(-1, null))
        (moduleOf(moduleId)?.router as? GiftStoreRouter)?.startDetailsScreen(null, id)
    }

    @Suppress("UNUSED_PARAMETER")
    fun startMessages(moduleId: Int) = startModule(moduleId)

    /**
     * Opens one material inside a category; the downloads screen calls this with 0 as the category
     * id.
     */
    fun startInfoMaterialScreen(moduleId: Int, categoryId: Int, id: Int) =
        startModule(moduleId, InfoModuleArguments(categoryId, id, InfoModuleArguments.InfoType.MATERIAL, false))

    fun startInfoCategoryScreen(moduleId: Int, id: Int) = startModule(moduleId, InfoModuleArguments(id, false))

    @Suppress("UNUSED_PARAMETER")
    fun startCompetenciesScreen(moduleId: Int, id: Int) = startModule(moduleId)

    @Suppress("UNUSED_PARAMETER")
    fun startTestScreen(moduleId: Int, id: Int) = startModule(moduleId)

    @Suppress("UNUSED_PARAMETER")
    fun startSurveyScreen(moduleId: Int, id: Int) = startModule(moduleId)

    @Suppress("UNUSED_PARAMETER")
    fun startDiscoverScreen(moduleId: Int, id: Int) = startModule(moduleId)

    @Suppress("UNUSED_PARAMETER")
    fun startTaskScreen(moduleId: Int, id: Int) = startModule(moduleId)

    @Suppress("UNUSED_PARAMETER")
    fun startLearningProgramScreen(moduleId: Int, id: Int) = startModule(moduleId)

    fun startTrainingDetailsScreen(moduleId: Int, id: Int) = startModule(moduleId, LearnModuleArguments(id, false, "id"))

    fun startLearningProgramsScreen(moduleId: Int) = startModule(moduleId)

    fun startTrainingScreen(moduleId: Int) = startModule(moduleId)

    fun startTestsModule(moduleId: Int) = startModule(moduleId)

    fun startDiscoverMainScreen(moduleId: Int) = startModule(moduleId)

    fun startMyTeamScreen(moduleId: Int) = startModule(moduleId)

    /**
     * Same two-step pattern as the gift store, with MyTeamAndroidRouter; a null employee name is
     * sent as an empty string.
     */
    fun startEmployeeScreen(employee: TeamUser, moduleId: Int) {
        startModule(moduleId)
        (moduleOf(moduleId)?.router as? MyTeamAndroidRouter)?.startEmployeeScreen(employee.id, employee.name.orEmpty())
    }

    /**
     * Opens results on the KPI tab with ResultType.None, whereas startResultsScreen passes the
     * caller's type and a null tab.
     */
    fun startResultsKpiScreen(moduleId: Int) = startModule(moduleId, ResultsModuleArguments(ResultType.None, ResultsModule.TAB_KPI))

    @Suppress("UNUSED_PARAMETER")
    fun startResultsScreen(moduleId: Int, type: ResultType, resultModuleId: Int = -1) = startModule(moduleId, ResultsModuleArguments(type, null))

    /**
     * Favorites live on the dashboard, so this reopens it as the new root on the MAIN tab.
     */
    fun startFavoritesScreen() = startMainScreen(ProfileModuleArguments.ProfileTab.MAIN)

    fun startMonthFocusDetailsScreen() = startMainScreen()

    /**
     * Linear search over the application's registered modules; the first module with the id wins,
     * and null comes back when none has it.
     */
    private fun moduleOf(moduleId: Int) = BaseApp.getApplication().modules.firstOrNull { it.id == moduleId }

    /**
     * Opens the app's module of the id over the profile, with the arguments it opens on.
     */
    fun startModule(moduleId: Int, arguments: ModuleArguments? = null) {
        // An id with no registered module turns the whole call into a no-op, so the arguments are
        // not set either.
        val module = moduleOf(moduleId) ?: return
        // Arguments are set before forwarding, so they are in place when the module router
        // receives the module.
        module.setArguments(arguments)
        BaseApp.getApplication().moduleRouter.forward(module)
    }
}
