/*
 * Feeds month-focus entries to a recycler list and picks each row's type from the entry's
 * entityType. getItemViewType maps the six known entity types to MonthFocusItemHolder type
 * constants, and onCreateViewHolder builds a holder on the wide material layout for each of them.
 * onBindViewHolder binds the row and then tells the holder its place in the list.
 */
package com.elberex.core.screens.profile.progress.month_focus.adapter

import android.view.View
import android.view.ViewGroup
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.MonthFocus
import com.elberex.core.view.results_widget.WidgetList
import com.elberex.screens.android.screen.list.ListAdapter

class MonthFocusAdapter(
    presenter: BaseProfileMainPresenter<*, *, *, *, *>
) : ListAdapter<BaseProfileMainPresenter<*, *, *, *, *>, MonthFocus, MonthFocusItemHolder>(
    presenter
) {
    var items: WidgetList<MonthFocus> = WidgetList()
        set(value) {
            field = value
            // Replacing the list redraws every row, since no diff is computed.
            notifyDataSetChanged()
        }

    override fun getItem(position: Int): MonthFocus = items[position]

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(
        parent: ViewGroup,
        type: Int,
        presenter: BaseProfileMainPresenter<*, *, *, *, *>
    ): MonthFocusItemHolder {
        // All six known types use the same wide layout and differ only in the type passed to the
        // holder. Any other type gets a holder with type -1 on a bare empty View.
        return when (type) {
            MonthFocusItemHolder.interview -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds), presenter
            )
            MonthFocusItemHolder.discover -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds), presenter
            )
            MonthFocusItemHolder.test -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds), presenter
            )
            MonthFocusItemHolder.training -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds), presenter
            )
            MonthFocusItemHolder.info -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds), presenter
            )
            MonthFocusItemHolder.learningProgram -> MonthFocusItemHolder(
                type,
                inflateView(parent, R.layout.material_wide_holder_ds), presenter
            )
            else -> MonthFocusItemHolder(-1, View(parent.context), presenter)
        }
    }

    override fun onBindViewHolder(holder: MonthFocusItemHolder, position: Int) {
        super.onBindViewHolder(holder, position)
        // Position is made 1-based and paired with the total, so the first of three rows gets
        // initPosition(1, 3).
        holder.initPosition(position + 1, items.size)
    }

    override fun getItemViewType(position: Int): Int {
        // A null entityType, or one matching none of the six constants, falls back to the base
        // view type. onCreateViewHolder then gives that row the empty-view holder, unless the base
        // type happens to equal one of the known constants.
        return when (items[position].entityType ?: return super.getItemViewType(position)) {
            MonthFocus.interview -> MonthFocusItemHolder.interview
            MonthFocus.discover -> MonthFocusItemHolder.discover
            MonthFocus.test -> MonthFocusItemHolder.test
            MonthFocus.training -> MonthFocusItemHolder.training
            MonthFocus.info -> MonthFocusItemHolder.info
            MonthFocus.learningProgram -> MonthFocusItemHolder.learningProgram
            else -> super.getItemViewType(position)
        }
    }
}
