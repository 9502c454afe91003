/*
 * Generic adapter for the rows of a group widget. The caller supplies a function that turns an
 * item into a Row of title, description and image, a tap action, and optionally a long-tap action.
 * The items list is replaced whole, and each replacement redraws all rows. Each row is inflated
 * from item_widget_row and filled through the row function when bound.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.data.api.Image
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.screens.android.screen.list.ListAdapter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The rows of a group widget: each item's image, title and description, and its tap.
 */
class WidgetItemsAdapter<T>(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>,
    private val row: (T) -> Row,
    private val onClick: (T) -> Unit,
    private val onLongClick: ((T) -> Unit)? = null
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, T, ScreenViewHolder<T, BaseProfileMainPresenter<*, *, *, *, *>>>(presenter) {

    /**
     * Holds only what one row displays; any of its fields may be null.
     */
    class Row(val title: String?, val description: String?, val image: Image?)

    var items: List<T> = emptyList()
        set(value) {
            field = value
            /**
             * Every row is redrawn, since no difference between the old and new lists is worked
             * out.
             */
            notifyDataSetChanged()
        }

    override fun getItem(position: Int) = items[position]

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: BaseProfileMainPresenter<*, *, *, *, *>) =
        object : ScreenViewHolder<T, BaseProfileMainPresenter<*, *, *, *, *>>(inflateView(parent, R.layout.item_widget_row), presenter) {
            init {
                // Both listeners read actualData when they fire, so a reused holder acts on its
                // current item.
                itemView.setOnClickListener { onClick(actualData) }
                // Returning true consumes the long tap, so no plain click follows it.
                onLongClick?.let { action -> itemView.setOnLongClickListener { action(actualData); true } }
            }

            override fun refreshState(actualData: T) {
                val row = row(actualData)
                itemView.findViewById<TextView>(R.id.title).text = row.title
                itemView.findViewById<TextView>(R.id.description).apply {
                    text = row.description
                    // An empty or null description collapses its line so the title stands alone.
                    // For example, "" or null hides the line, while "40%" shows it.
                    visibility = if (row.description.isNullOrEmpty()) View.GONE else View.VISIBLE
                }
                itemView.findViewById<ElberexImageComponentView>(R.id.image).setImage(row.image)
            }
        }
}
