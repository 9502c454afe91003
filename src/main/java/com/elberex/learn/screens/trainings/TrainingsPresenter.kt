/*
 * Asks the interactor for the trainings and hands each list it emits to the view; errors are only
 * printed.
 */
package com.elberex.learn.screens.trainings

import com.elberex.core.services.repository.EmitBuilder
import com.elberex.learn.LearnAndroidRouter
import com.elberex.learn.data.db.training.Training
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.list.ListPresenter
import javax.inject.Inject

/**
 * Shows the trainings each time the list comes back into view; a tap opens the course.
 */
class TrainingsPresenter @Inject constructor() :
    ListPresenter<LearnAndroidRouter, TrainingsAndroidView, TrainingsInteractor, ScreenArguments>() {

    override fun showed() {
        super.showed()
        // Refreshing here, not once at creation, reloads the list each time the screen comes back
        // into view.
        onRefresh()
    }

    override fun onRefresh() {
        // The listener may succeed more than once, and each list replaces the rows.
        interactor.getTrainings(EmitBuilder<List<Training>>()
            .onSuccess { trainings, _ -> view.setTrainings(trainings) }
            .onError { it.printStackTrace() }
            .build())
    }

    fun onTrainingClick(training: Training) = router.startTrainingScreen(training)
}
