package com.elberex.learningprograms.screens.main

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import javax.inject.Inject

/**
 * The module's first screen: the programs, with search and filters.
 */
class LearningProgramsScreen @Inject constructor(
    presenter: LearningProgramsLoadPresenter,
    view: LearningProgramsView,
    interactor: LearningProgramsInteractor
) : Screen<LearningProgramsRouter, LearningProgramsLoadPresenter, LearningProgramsView, LearningProgramsInteractor, ScreenArguments>(presenter, view, interactor)
