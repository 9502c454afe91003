/*
 * Tablet dual-pane view that inflates the tasks dual-pane layout, finds the right container and
 * divider, and shows or hides both together. The menu view comes from the left pane and the title
 * from the owning screen.
 */
package com.elberex.tasks.screens.answers

import android.view.View
import android.view.ViewGroup
import com.elberex.screens.android.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.types.base.presenter.Presenter

class AnswersTabletView : DualPaneView<AnswersTabletPresenter>() {

    private var rightContainer: ViewGroup? = null
    private var divider: View? = null

    override fun collectContainersFromRootView(view: View) {
        super.collectContainersFromRootView(view)
        // findViewById returns null when the layout lacks an id, and the show and hide methods
        // then skip that view.
        rightContainer = view.findViewById(R.id.screen_right)
        divider = view.findViewById(com.elberex.tasks.R.id.divider)
    }

    override fun getLayoutId() = com.elberex.tasks.R.layout.screen_tasks_dualpane

    override fun menuView(): AndroidView<out Presenter<*, *, *, *>> = screen.left.view

    override fun getTitle(): String = (screen as AnswersTabletScreen).getTitle()

    fun hideRightContainer() {
        rightContainer?.visibility = View.GONE
        divider?.visibility = View.GONE
    }

    fun showRightContainer() {
        rightContainer?.visibility = View.VISIBLE
        divider?.visibility = View.VISIBLE
    }
}
