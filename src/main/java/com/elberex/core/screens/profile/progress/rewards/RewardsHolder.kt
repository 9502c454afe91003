/*
 * Group widget of rewards: rows show a reward's name, description and image. A row tap sends the
 * rewards key with no id, the reward itself, and a callback that redraws the list. The title tap
 * sends the key alone.
 */
package com.elberex.core.screens.profile.progress.rewards

import android.view.View
import com.elberex.core.data.Reward
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.WidgetItemsAdapter
import com.elberex.core.view.results_widget.RewardData
import com.elberex.core.view.results_widget.rewards

/**
 * The user's last rewards; a row opens its reward, the title all of them.
 */
class RewardsHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<WidgetItemsAdapter<Reward>, RewardData>(view, presenter) {

    override fun createAdapter() = WidgetItemsAdapter<Reward>(
        presenter,
        { WidgetItemsAdapter.Row(it.name, it.description, it.image) },
        { presenter.onWidgetClick(rewards, null, it) { adapter.notifyDataSetChanged() } }
    )

    override fun setItems(items: RewardData) {
        // The rows come from the widget's badges.
        adapter.items = items.badges
    }

    override fun onWidgetClick() = presenter.onWidgetClick(rewards, null, null)
}
