package com.elberex.learn

import com.elberex.core.app.BaseApp
import com.elberex.core.events.CoreEvents
import com.elberex.core.screens.BaseRouter
import com.elberex.learn.data.db.providers.training.TrainingProvider
import com.elberex.learn.data.db.training.Training
import com.elberex.learn.screens.presentation.html.HtmlArguments
import com.elberex.learn.screens.presentation.html.HtmlScreen
import com.elberex.learn.screens.presentation.scorm.ScormArguments
import com.elberex.learn.screens.presentation.scorm.ScormScreen
import com.elberex.learn.screens.trainings.TrainingsScreen
import com.elberex.learn.services.repo.LearnStatisticSendRepository
import com.elberex.router.Router
import com.elberex.screens.Screen

/**
 * The learn module's screens: the course list and a course's package, SCORM or HTML.
 */
class LearnAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * Looked up on each use; the router keeps no reference to the assembly.
     */
    private val assembly get() = BaseApp.getApplication().assembly

    fun startTrainingsScreen() = newRoot(TrainingsScreen::class.java, null)

    fun startTrainingScreen(training: Training) = open(training, false)

    /**
     * Opens the linked training over the course list, or in its place when the link skips it.
     * There is no final-test screen in this program, so a "final-test" link opens the course too.
     */
    fun handleModuleArguments(arguments: LearnModuleArguments) {
        // An id not stored in the learn database opens nothing.
        val training = assembly.getInstance(TrainingProvider::class.java).getObject(arguments.id) ?: return
        open(training, arguments.skipHomeScreen)
    }

    /**
     * A SCORM course sends its progress; an HTML course counts as seen once its page opens. A
     * training without a package opens nothing.
     */
    private fun open(training: Training, replace: Boolean) {
        val id = training.id
        val (type, arguments) = when {
            // A training with both packages opens as SCORM.
            training.scorm != null -> ScormScreen::class.java to ScormArguments(id) { message ->
                assembly.getInstance(LearnStatisticSendRepository::class.java).add(id, message)
            }
            training.html != null -> HtmlScreen::class.java to HtmlArguments(id) {
                assembly.getInstance(TrainingProvider::class.java).setNotNew(id)
                // Both events go out on the UI thread, so the module's new count and the drawer
                // badge refresh after the course is marked not new.
                BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.IsNewChanged(LearnModule.MODULE_ID))
                BaseApp.getApplication().appEventBus.fireEventOnUiThread(CoreEvents.UpdateDrawer())
            }
            else -> return
        }
        // With replace, the course takes the course list's place on the stack.
        if (replace) replace(type, arguments) else forward(type, arguments)
    }
}
