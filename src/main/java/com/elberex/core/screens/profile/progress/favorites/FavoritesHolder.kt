/*
 * Shows the favorites widget inside the shared widget-group frame. setItems converts each favorite
 * in FavoritesData into component data with a mapper and hands the result to a FavoritesAdapter,
 * and that adapter's change events drive updateVisibility. A click on the widget goes to the
 * presenter as a favorites widget click.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.screens.profile.FavoriteWidgetDtoToComponentDataMapper
import com.elberex.core.screens.profile.progress.WidgetGroupHolder
import com.elberex.core.view.results_widget.FavoritesData
import com.elberex.core.view.results_widget.favorites

class FavoritesHolder(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) :
    WidgetGroupHolder<FavoritesAdapter, FavoritesData>(view, presenter) {
    /**
     * Resolved once per holder from the application's assembly when the holder is built, not on
     * every bind.
     */
    private val mapper = BaseApp.getApplication().assembly.getInstance(
        FavoriteWidgetDtoToComponentDataMapper::class.java
    )
    private val title: TextView = view.findViewById(R.id.title)
    private val list: RecyclerView = view.findViewById(R.id.list)


    override fun onWidgetClick() {
        presenter.onWidgetClick(favorites, null, null)
    }

    override fun setItems(items: FavoritesData) {
        // Replaces the adapter's whole list with one mapped item per favorite, in the same order,
        // so an empty favorites list leaves the adapter empty.
        adapter.items = items.favorites.map { mapper.map(it) }
    }

    override fun createAdapter(): FavoritesAdapter {
        val adapter = FavoritesAdapter(presenter)
        // onChanged fires only on whole-data change notifications, so visibility is checked again
        // after each full replacement, while finer notifications such as item inserts do not call
        // it.
        adapter.registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                updateVisibility()
            }
        })
        return adapter
    }

}
