package com.elberex.learn.screens.trainings

import com.elberex.learn.LearnAndroidRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The module's course list.
 */
class TrainingsScreen @Inject constructor(
    presenter: TrainingsPresenter,
    view: TrainingsAndroidView,
    interactor: TrainingsInteractor
) : Screen<LearnAndroidRouter, TrainingsPresenter, TrainingsAndroidView, TrainingsInteractor, ScreenArguments>(presenter, view, interactor)
