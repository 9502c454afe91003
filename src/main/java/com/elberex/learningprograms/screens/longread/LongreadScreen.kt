package com.elberex.learningprograms.screens.longread

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A longread material read page by page.
 */
class LongreadScreen @Inject constructor(
    presenter: LongreadPresenter,
    view: LongreadView,
    interactor: LongreadInteractor
) : Screen<LearningProgramsRouter, LongreadPresenter, LongreadView, LongreadInteractor, LongreadArguments>(presenter, view, interactor)
