/*
 * Supplies the tablet task layout and keeps the right pane container and the divider from the root
 * view, so the presenter can hide or show both together. It uses the left pane's view as the menu
 * and takes its title from the screen.
 */
package com.elberex.tasks.screens.tasks

import android.view.View
import android.view.ViewGroup
import com.elberex.screens.android.R
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.types.base.presenter.Presenter

class TasksTabletView() : DualPaneView<TasksTabletPresenter>() {

    private var divider: View? = null
    private var rightContainer: ViewGroup? = null

    override fun collectContainersFromRootView(view: View) {
        super.collectContainersFromRootView(view)
        // Either lookup can give null, and the safe calls in the toggles then do nothing, as they
        // do before collection has run.
        rightContainer = view.findViewById(R.id.screen_right)
        divider = view.findViewById(com.elberex.tasks.R.id.divider)
    }

    override fun getLayoutId(): Int = com.elberex.tasks.R.layout.screen_tasks_dualpane

    /**
     * The menu is the left pane's view.
     */
    override fun menuView(): AndroidView<out Presenter<*, *, *, *>?> {
        return screen.left.view
    }

    fun hideRightContainer() {
        rightContainer?.visibility = View.GONE
        divider?.visibility = View.GONE
    }

    fun showRightContainer() {
        rightContainer?.visibility = View.VISIBLE
        divider?.visibility = View.VISIBLE
    }

    override fun getTitle(): String {
        // The cast assumes this view belongs to a TasksTabletScreen.
        return (screen as TasksTabletScreen).getTitle()
    }

}
