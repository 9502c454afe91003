/*
 * Shows either the tasks pane (left) or the history pane (right) as tabs. Header clicks only reach
 * the presenter's onTabClick. showTab is what switches the panes, the header selection, the title
 * and the options menu. The tab field is the state they share: menuView, and getTitle through it,
 * read that field, so showTab stores it before it refreshes the title and the menu. isNewChanged
 * shows or hides each tab's badge from a count.
 */
package com.elberex.tasks.screens.tabs

import android.view.View
import com.elberex.core.screens.IsNewListener
import com.elberex.screens.android.app.activity.MenuActivity
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.android.screen.dualpane.DualPaneView
import com.elberex.screens.types.base.presenter.Presenter
import com.elberex.tasks.R
import com.elberex.tasks.screens.tabs.TasksTabsScreen.Companion.TAB_HISTORY
import com.elberex.tasks.screens.tabs.TasksTabsScreen.Companion.TAB_TASKS

/**
 * The tab row over the two tab containers; the action bar shows the shown tab's title and menu.
 */
class TasksTabsView : DualPaneView<TasksTabsPresenter>(), IsNewListener {

    private var tab = TAB_TASKS

    override fun getLayoutId() = R.layout.screen_tasks_tabs

    override fun bindView(view: View) {
        super.bindView(view)
        view.findViewById<View>(R.id.tab_tasks).setOnClickListener { presenter.onTabClick(TAB_TASKS) }
        view.findViewById<View>(R.id.tab_history).setOnClickListener { presenter.onTabClick(TAB_HISTORY) }
    }

    /**
     * Any tab value other than TAB_TASKS resolves to the right pane.
     */
    override fun menuView(): AndroidView<out Presenter<*, *, *, *>> = (if (tab == TAB_TASKS) screen.left else screen.right).view

    override fun getTitle(): String? = menuView().title

    fun showTab(tab: Int) {
        this.tab = tab
        leftContainer.visibility = if (tab == TAB_TASKS) View.VISIBLE else View.GONE
        rightContainer.visibility = if (tab == TAB_HISTORY) View.VISIBLE else View.GONE
        root.findViewById<View>(R.id.tab_tasks).isSelected = tab == TAB_TASKS
        root.findViewById<View>(R.id.tab_history).isSelected = tab == TAB_HISTORY
        // title goes through the overridden getTitle, which reads the tab stored above, so the bar
        // shows the new pane's title.
        setTitle(title)
        (activity as? MenuActivity)?.run {
            // Skipped unless the activity is a MenuActivity; the qualified this is needed because
            // run makes the activity the receiver.
            setMenuResourceId(this@TasksTabsView.menuResourceId)
            setMenuController(this@TasksTabsView)
            invalidateOptionsMenu()
        }
    }

    /**
     * Any index other than TAB_TASKS lights the history badge, and a count of 0 or less hides the
     * badge.
     */
    override fun isNewChanged(index: Int, value: Int) {
        root.findViewById<View>(if (index == TAB_TASKS) R.id.tab_tasks_badge else R.id.tab_history_badge).visibility =
            if (value > 0) View.VISIBLE else View.GONE
    }
}
