/*
 * Tablet dual-pane screen with the answers list on the left and answer details on the right.
 * Binding hooks both panes' empty-state callbacks to the presenter, which toggles the right pane.
 * Arguments carrying a detail id also select that item in the left list.
 */
package com.elberex.tasks.screens.answers

import com.elberex.core.OnEmptyStateListener
import com.elberex.core.screens.IsNewListener
import com.elberex.core.screens.IsNewOwner
import com.elberex.core.screens.screen_interfaces.ContentScreen
import com.elberex.core.string
import com.elberex.modules.ModuleArguments
import com.elberex.screens.ScreenArguments
import com.elberex.screens.ScreenModule
import com.elberex.screens.android.screen.dualpane.DualPaneScreen
import com.elberex.tasks.R
import com.elberex.tasks.TasksRouter
import com.elberex.tasks.screens.answers_detalization.AnswersDetalizationArguments
import com.elberex.tasks.screens.answers_detalization.AnswersDetalizationScreen
import javax.inject.Inject

class AnswersTabletScreen @Inject constructor(
        presenter: AnswersTabletPresenter,
        view: AnswersTabletView,
        interactor: AnswersInteractor
) : DualPaneScreen<TasksRouter, AnswersTabletPresenter, AnswersTabletView, AnswersInteractor, ScreenArguments>(
        presenter, view, interactor
),
        IsNewOwner, ContentScreen {

    override fun bind(module: ScreenModule<TasksRouter, out ModuleArguments>?) {
        // The casts hold only while getLeftScreenClass and getRightScreenClass return these types;
        // both panes share one handler, so whichever pane reported last decides whether the right
        // pane shows.
        super.bind(module)
        (left as AnswersScreen).setEmptyStateListener(OnEmptyStateListener {
            presenter.onStateChanged(it)
        })
        (right as AnswersDetalizationScreen).setEmptyStateListener(OnEmptyStateListener {
            presenter.onStateChanged(it)
        })
    }

    override fun setIsNewListener(listener: IsNewListener) {
        (left as AnswersScreen).setIsNewListener(listener)
    }

    override fun getLeftScreenClass() = AnswersScreen::class.java
    override fun getRightScreenClass() = AnswersDetalizationScreen::class.java

    fun getTitle(): String = view.getActivity().string(R.string.tasks_history_subsection_title_text)

    override fun construct() {
        super.construct()
        // Each child pane is constructed here, after the dual-pane parent's own construct.
        left.construct()
        right.construct()
    }

    override fun setArguments(args: ScreenArguments) {
        super.setArguments(args)
        // The base class handles the arguments first; then, for example, detail arguments with id
        // 5 also mark item 5 as selected in the left list.
        if (args is AnswersDetalizationArguments) {
            (left.presenter as AnswersPresenter).setSelectedById(args.id)
        }
    }
}
