package com.elberex.learningprograms.screens.longread_contents

import com.elberex.learningprograms.LearningProgramsRouter
import com.elberex.learningprograms.screens.longread.LongreadInteractor
import com.elberex.screens.Screen
import javax.inject.Inject

/**
 * A longread's pages, to go to one.
 */
class LongreadContentsScreen @Inject constructor(
    presenter: LongreadContentsPresenter,
    view: LongreadContentsView,
    interactor: LongreadInteractor
) : Screen<LearningProgramsRouter, LongreadContentsPresenter, LongreadContentsView, LongreadInteractor, LongreadContentsArguments>(presenter, view, interactor)
