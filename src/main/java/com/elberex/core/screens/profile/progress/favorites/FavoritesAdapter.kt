/*
 * Adapter for the favourites widget's list. Each row is an item_widget_favorite holding a material
 * view and a star. A row tap passes the favorites key, the item's IdComponent id and the item
 * itself to the presenter. A star tap passes a FavoriteClickArguments and a callback that re-binds
 * only that row. The star's opacity shows whether the item carries an IsFavoriteComponent.
 */
package com.elberex.core.screens.profile.progress.favorites

import android.view.ViewGroup
import android.widget.ImageView
import com.elberex.core.R
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IdComponent
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.MaterialListItemComponentView
import com.elberex.core.view.results_widget.favorites
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The favourite materials of the widget: a tap opens the material, the star takes it out of the
 * favourites or puts it back.
 */
class FavoritesAdapter(presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, ComponentData, ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    var items: List<ComponentData> = emptyList()
        set(value) {
            field = value
            // Setting the list redraws every row.
            notifyDataSetChanged()
        }

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>) =
        object : ScreenViewHolder<ComponentData, BaseProfileMainPresenter<*, *, *, *, *>>(inflateView(parent, R.layout.item_widget_favorite), presenter) {
            init {
                itemView.setOnClickListener {
                    // An item without an IdComponent sends a null id.
                    presenter.onWidgetClick(favorites, actualData[IdComponent::class.java]?.id, actualData)
                }
                itemView.findViewById<ImageView>(R.id.favorite).setOnClickListener {
                    // Here the id is null, and the tap is told apart from a row tap by the
                    // FavoriteClickArguments. The callback re-binds the row from actualData, so
                    // when the presenter calls it after changing that object, the star follows the
                    // change.
                    presenter.onWidgetClick(favorites, null, FavoriteClickArguments(favorites, actualData)) { refreshState(actualData) }
                }
            }

            override fun refreshState(actualData: ComponentData) {
                itemView.findViewById<MaterialListItemComponentView>(R.id.material_view).setMaterial(actualData)
                // The star is fully opaque for a favourite and at 0.3 otherwise, so an item just
                // taken out stays in the list with a dim star.
                itemView.findViewById<ImageView>(R.id.favorite).alpha = if (IsFavoriteComponent in actualData) 1f else 0.3f
            }
        }
}
