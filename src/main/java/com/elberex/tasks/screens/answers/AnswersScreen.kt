/*
 * Single-pane answers screen that routes outside listeners to its parts: the empty-state listener
 * goes to the view and the is-new listener is stored on the presenter.
 */
package com.elberex.tasks.screens.answers

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.screens.Screen
import com.elberex.tasks.TasksRouter
import javax.inject.Inject

class AnswersScreen @Inject constructor(
    presenter: AnswersPresenter,
    view: AnswersView,
    interactor: AnswersInteractor
) : Screen<TasksRouter, AnswersPresenter, AnswersView, AnswersInteractor, AnswersArguments>(
    presenter,
    view,
    interactor
), IsNewOwner {

    fun setEmptyStateListener(listener: OnEmptyStateListener) {
        this.view.setEmptyStateListener(listener)
    }

    override fun setIsNewListener(listener: IsNewListener) {
        // Plain assignment, so a later call replaces any earlier listener.
        presenter.listener = listener
    }
}
