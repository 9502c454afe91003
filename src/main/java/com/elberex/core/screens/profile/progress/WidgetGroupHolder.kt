/*
 * Base for dashboard widgets that show a title over a nested vertical list. The subclass makes the
 * adapter, puts the widget's data of type D into it, and reacts to a tap on the title. On each
 * bind, refreshState sets the title, hands the data to setItems when there is some, and then hides
 * the list if the adapter has no items.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.WidgetData
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * A widget of a title over a list of its items; a tap on the title is the widget's.
 */
abstract class WidgetGroupHolder<A : RecyclerView.Adapter<*>, D : WidgetData>(
    view: View,
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    /**
     * The adapter is lazy because createAdapter is a subclass method. The init block below reaches
     * it first, before the subclass's own properties are initialised, so createAdapter must not
     * depend on those properties.
     */
    protected val adapter: A by lazy { createAdapter() }

    private val list: RecyclerView = view.findViewById(R.id.list)

    init {
        list.layoutManager = LinearLayoutManager(view.context)
        list.adapter = adapter
        view.findViewById<TextView>(R.id.title).setOnClickListener { onWidgetClick() }
    }

    abstract fun createAdapter(): A

    abstract fun setItems(items: D)

    abstract fun onWidgetClick()

    @Suppress("UNCHECKED_CAST")
    override fun refreshState(actualData: Widget) {
        itemView.findViewById<TextView>(R.id.title).text = actualData.title
        (actualData.data as D?)?.let { setItems(it) }
        updateVisibility()
    }

    /**
     * The list shows only while it has items.
     */
    protected fun updateVisibility() {
        // This runs after every bind. For example, zero items collapse the list and leave only the
        // title.
        list.visibility = if (adapter.itemCount > 0) View.VISIBLE else View.GONE
    }
}
