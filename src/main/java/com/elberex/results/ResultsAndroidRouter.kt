package com.elberex.results

import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.ResultType
import com.elberex.core.screens.BaseRouter
import com.elberex.modules.ModuleArguments
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsArguments
import com.elberex.results.screens.program_statistic.startProgramStatistic
import com.elberex.results.screens.learn_statistic_details.LearnStatisticDetailsScreen
import com.elberex.results.screens.results.ResultsArguments
import com.elberex.results.screens.results.ResultsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The results module's screens: the results list and a result's statistic.
 */
class ResultsAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * Opens the results list as a new root of this router, of the given kind and on the given tab.
     */
    fun startResultsScreen(type: ResultType = ResultType.None, tab: String? = null) =
        newRoot(ResultsScreen::class.java, ResultsArguments(type, tab))

    /**
     * Pushed over the current screen, so back returns to it; every kind is kept and the
     * certificates tab is opened.
     */
    fun startCertificatesScreen() = forward(ResultsScreen::class.java, ResultsArguments(ResultType.None, ResultsModule.TAB_CERTIFICATES))

    /** A training's or test's statistic, or a program's; other kinds have none here. */
    fun startMaterialStatistic(material: MaterialListBean) {
        when (material.type) {
            ResultType.Training, ResultType.Test ->
                forward(LearnStatisticDetailsScreen::class.java, LearnStatisticDetailsArguments(material))
            ResultType.LearningPrograms -> startProgramStatistic(material.id)
            else -> Unit
        }
    }

    /** Leaves for the module of the given id, with the arguments it is opened with. */
    fun startModule(moduleId: Int, arguments: ModuleArguments? = null) {
        val application = BaseApp.getApplication()
        // An id that no module of the application has opens nothing.
        val module = application.modules.firstOrNull { it.id == moduleId } ?: return
        // Set before forward because forward shows the module at once. Null keeps whatever
        // arguments the module already holds.
        arguments?.let { module.setArguments(it) }
        application.moduleRouter.forward(module)
    }

    fun handleModuleArguments(arguments: ResultsModuleArguments) = startResultsScreen(arguments.type, arguments.tab)
}
