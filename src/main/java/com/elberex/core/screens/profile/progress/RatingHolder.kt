/*
 * Shows the rating widget: the title, the place out of the user count, and the points with a
 * plural word. A tap anywhere on the row passes the rating key to the presenter, with no id and no
 * data.
 */
package com.elberex.core.screens.profile.progress

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.quantityString
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.RatingData
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.rating
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The user's place and points; a tap opens the rating.
 */
class RatingHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        view.setOnClickListener { presenter.onWidgetClick(rating, null, null) }
    }

    override fun refreshState(actualData: Widget) {
        // Without a RatingData the row keeps what it showed from its previous bind, title
        // included, because this return comes before any text is set.
        val data = actualData.data as? RatingData ?: return
        itemView.findViewById<TextView>(R.id.title).text = actualData.title
        // The place and the user count fill the format string's two arguments, in that order.
        itemView.findViewById<TextView>(R.id.place).text = itemView.context.getString(R.string.profile_rating_place_text, data.place, data.usersCount)
        // The points choose the plural form and are also the number shown in it.
        itemView.findViewById<TextView>(R.id.points).text = itemView.context.quantityString(R.plurals.achievements_scores, data.points, data.points)
    }
}
