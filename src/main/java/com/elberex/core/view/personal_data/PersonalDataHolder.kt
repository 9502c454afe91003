/*
 * Binds the personal data widget row. refreshState fills the title and the reviewer's comment, and
 * the button reports a personal data click with the status id to the profile presenter.
 */
package com.elberex.core.view.personal_data

import android.view.View
import android.widget.TextView
import com.elberex.core.R
import com.elberex.core.screens.profile.BaseProfileMainPresenter
import com.elberex.core.view.results_widget.PersonalDataStatus
import com.elberex.core.view.results_widget.Widget
import com.elberex.core.view.results_widget.personalData
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The personal data form's state and the reviewer's comment; the button opens the form (or the
 * thanks for a form sent).
 */
class PersonalDataHolder(view: View, presenter: BaseProfileMainPresenter<*, *, *, *, *>) :
    ScreenViewHolder<Widget, BaseProfileMainPresenter<*, *, *, *, *>>(view, presenter) {

    init {
        view.findViewById<View>(R.id.button).setOnClickListener {
            // The id is read at tap time from the bound data, and is null when that data is not a
            // PersonalDataStatus.
            presenter.onWidgetClick(personalData, (actualData.data as? PersonalDataStatus)?.id, null)
        }
    }

    override fun refreshState(actualData: Widget) {
        itemView.findViewById<TextView>(R.id.title).text = actualData.title
        // Data of another kind sets a null text, which also clears a comment shown earlier.
        itemView.findViewById<TextView>(R.id.description).text = (actualData.data as? PersonalDataStatus)?.comment
    }
}
