package com.elberex.core.view.adapters.rows

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.data.AdapterPositionComponent
import com.elberex.core.data.ComponentData
import com.elberex.core.data.IsFavoriteComponent
import com.elberex.core.data.ShowFavoriteComponent
import com.elberex.core.data.components.OnComponentClickListener
import com.elberex.core.inflate
import com.elberex.core.view.HorizontalScrollListener
import com.elberex.core.view.MaterialListItemComponentView

/**
 * Material rows drawn by [MaterialListItemComponentView]; a row with ShowFavoriteComponent has a
 * favourite mark. A click on a row reaches the listener with the row, a click on its mark with
 * [ACTION_FAVORITE]; each bound row carries its position. The rows do not scroll sideways, so the
 * scroll listener hears nothing from them, and they look the same on tablets.
 */
class RowAdapter<P : OnComponentClickListener>(
    private val presenter: P,
    isTablet: Boolean,
    scrollListener: HorizontalScrollListener.ScrollEventListener
) : RecyclerView.Adapter<RowAdapter.RowHolder>() {

    private var rows: List<ComponentData> = emptyList()

    fun setData(rows: List<ComponentData>) {
        this.rows = rows
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        RowHolder(parent.inflate(R.layout.item_material_row), presenter)

    override fun onBindViewHolder(holder: RowHolder, position: Int) {
        // The row's data gets its position before binding, so a click reports where the row stood
        // when it was last bound.
        rows[position] += AdapterPositionComponent(position)
        holder.bind(rows[position])
    }

    class RowHolder(view: View, listener: OnComponentClickListener) : RecyclerView.ViewHolder(view) {

        private val material = view.findViewById<MaterialListItemComponentView>(R.id.material)
        private val favorite = view.findViewById<ImageView>(R.id.favorite)
        /**
         * A click that comes before the first bind would fail here, since the listeners read this
         * field.
         */
        private lateinit var data: ComponentData

        init {
            // The listeners are set once and read data at click time, so a rebind need not set
            // them again.
            view.setOnClickListener { listener.onComponentClick(data) }
            favorite.setOnClickListener { listener.onComponentClick(data, ACTION_FAVORITE) }
        }

        fun bind(data: ComponentData) {
            this.data = data
            material.setMaterial(data)
            favorite.visibility = if (ShowFavoriteComponent in data) View.VISIBLE else View.GONE
            // The image is set even while hidden, so a recycled holder never shows another row's
            // mark.
            favorite.setImageResource(if (IsFavoriteComponent in data) R.drawable.ic_bookmark_active else R.drawable.ic_bookmark)
        }
    }

    companion object {
        /** The click on a row's favourite mark. */
        const val ACTION_FAVORITE = "action_favorite"
    }
}
