/*
 * Builds the answers-detail screen from its injected presenter, view and interactor.
 * setEmptyStateListener passes a listener straight to the view, so a host is told whenever the
 * answer list turns empty or non-empty.
 */
package com.elberex.tasks.screens.answers_detalization

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class AnswersDetalizationScreen @Inject constructor(
    presenter: AnswersDetalizationPresenter,
    view: AnswersDetalizationView,
    interactor: AnswersDetalizationInteractor
) : Screen<TasksRouter, AnswersDetalizationPresenter, AnswersDetalizationView, AnswersDetalizationInteractor, AnswersDetalizationArguments>(
    presenter,
    view,
    interactor
), ContentScreen {

    fun setEmptyStateListener(listener: OnEmptyStateListener?) {
        view.setEmptyStateListener(listener)
    }
}
