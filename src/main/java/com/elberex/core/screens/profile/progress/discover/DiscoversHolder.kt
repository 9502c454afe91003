/*
 * Group widget of videos: each row shows the name, a heart with the like count, and the image. A
 * tap sends the discover key and the video id. A long tap also sends a DiscoverPair whose refresh
 * redraws the whole list, so the presenter can show changed likes after acting on it.
 */
package com.elberex.core.screens.profile.progress.discover

import android.view.View
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.screens.profile.progress.WidgetItemsAdapter
import com.elberex.core.screens.profile.progress.discover.adapter.DiscoverPair
import com.elberex.core.view.results_widget.DiscoverData
import com.elberex.core.view.results_widget.WidgetMaterial
import com.elberex.core.view.results_widget.discover

/**
 * The videos to see; a row opens its video, a long tap likes it, the title opens the videos.
 */
class DiscoversHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    WidgetGroupHolder<WidgetItemsAdapter<WidgetMaterial>, DiscoverData>(view, presenter) {

    override fun createAdapter() = WidgetItemsAdapter<WidgetMaterial>(
        presenter,
        { WidgetItemsAdapter.Row(it.name, "♥ ${it.likes}", it.image) },
        { presenter.onWidgetClick(discover, it.id, null) },
        { item -> presenter.onWidgetClick(discover, item.id, DiscoverPair(item) { adapter.notifyDataSetChanged() }) }
    )

    override fun setItems(items: DiscoverData) {
        // Replaces the rows with the widget's discovers.
        adapter.items = items.discovers
    }

    override fun onWidgetClick() = presenter.onWidgetClick(discover, null, null)
}
