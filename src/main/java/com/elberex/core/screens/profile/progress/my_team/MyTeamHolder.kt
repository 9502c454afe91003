/*
 * Group widget of the manager's team: each row shows an employee's name, percent and avatar. A row
 * tap sends the team key with the employee id, and the title tap sends the key alone. The isTablet
 * parameter is accepted but not used.
 */
package com.elberex.core.screens.profile.progress.my_team

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.WidgetItemsAdapter
import com.elberex.core.view.results_widget.MyTeamData
import com.elberex.core.view.results_widget.TeamUser
import com.elberex.core.view.results_widget.team

/**
 * The manager's team; a row opens the employee, the title the team.
 */
class MyTeamHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>, @Suppress("UNUSED_PARAMETER") isTablet: Boolean) :
    WidgetGroupHolder<WidgetItemsAdapter<TeamUser>, MyTeamData>(view, presenter) {

    override fun createAdapter() = WidgetItemsAdapter<TeamUser>(
        presenter,
        { WidgetItemsAdapter.Row(it.name, "${it.percent}%", it.avatar) },
        { presenter.onWidgetClick(team, it.id, null) }
    )

    override fun setItems(items: MyTeamData) {
        // The rows come from the widget's users.
        adapter.items = items.users
    }

    override fun onWidgetClick() = presenter.onWidgetClick(team, null, null)
}
