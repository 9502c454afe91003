/*
 * Binds one MaterialListBean to a list row. refreshState casts the data and sets the selection
 * from the presenter, then picks the placeholder icon and the attempts text by result type. It
 * then overrides the icon and text colours by availability, checking state and status, and finally
 * sets the badge, image and start date. A click hands the last bound material to the presenter, so
 * refreshState must run before the row is clicked or the lateinit field throws. Dimming to 0.4
 * alpha happens only in team lists, and it is undone at the start of every bind.
 */
package com.elberex.core.screens.material_list

import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.content.ContextCompat
import com.elberex.core.view.ElberexImageComponentView
import com.elberex.core.R
import com.elberex.core.app.BaseApp
import com.elberex.core.data.MaterialListBean
import com.elberex.core.data.MaterialStatus
import com.elberex.core.data.ResultType
import com.elberex.core.providers.ContentIconProvider
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.view.adapters.expandable.ExpandableViewHolder
import java.util.Locale

class MaterialHolder<PRESENTER : MaterialCommonListPresenter<*, *, *, *>>(
        itemView: View,
        presenter: PRESENTER,
        private val showScores: Boolean,
        private val isForMyTeam: Boolean
) : ExpandableViewHolder<PRESENTER>(itemView, presenter) {

    /**
     * Replaced on every refreshState and read by the click listener, so a click always reports the
     * most recently bound item.
     */
    private lateinit var material: MaterialListBean
    private val icon: ElberexImageComponentView = itemView.findViewById(R.id.icon)
    private val title: TextView = itemView.findViewById(R.id.title)
    private val date: TextView = itemView.findViewById(R.id.date)
    private val newImage: AppCompatImageView = itemView.findViewById(R.id.is_new)
    private val attempts: TextView = itemView.findViewById(R.id.attempts)
    /**
     * Both helpers are looked up once per holder from the application assembly rather than on each
     * bind.
     */
    private val contentIconProvider = BaseApp.getApplication().assembly.getInstance(ContentIconProvider::class.java)
    private val formatter = BaseApp.getApplication().assembly.getInstance(ElberexTimeHandler::class.java)

    init {
        itemView.setOnClickListener {
            presenter.onMaterialClick(material)
        }
    }

    // Dims the row when it is shown in the "my team" list.
    private fun setMask() {
        if (isForMyTeam) {
            itemView.alpha = 0.4f
        }
    }

    override fun refreshState(actualData: Any) {
        // A value that is not a MaterialListBean makes this cast throw a ClassCastException.
        material = actualData as MaterialListBean

        if (presenter.isMaterialSelected(material)) {
            itemView.isSelected = true
        } else {
            itemView.isSelected = false
        }
        // Alpha is reset before the branches below that may call setMask, so dimming from an
        // earlier bind does not stay on an item that should not be dimmed.
        itemView.alpha = 1f

        when (material.type) {
            ResultType.Training -> {
                icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_material_component))
                // The plural form is chosen by turns, and the text is formatted with currentTurn
                // and turns, for example 1 and 3.
                attempts.text = itemView.context.resources.getQuantityString(R.plurals.common_attempt_number_fraction_text, material.turns, material.currentTurn, material.turns)
            }
            ResultType.Test -> {
                icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("tests")))
                // While a test is being checked, this text replaces both the score and the
                // attempts.
                if (material.isChecking) {
                    attempts.setText(R.string.common_test_results_under_check_text)
                } else if (showScores) {
                    // For userScore 7 and maxScores 10 this gives "7/10 " followed by the points
                    // word in the plural form chosen for 10, a comma, and the attempts text.
                    attempts.text = String.format(Locale.getDefault(), "%d/%d %s, %s",
                            material.userScore,
                            material.maxScores,
                            itemView.context.resources.getQuantityText(R.plurals.common_point_number_without_fraction_text, material.maxScores),
                            itemView.context.resources.getQuantityString(R.plurals.common_attempt_number_fraction_text, material.turns, material.currentTurn, material.turns))
                } else {
                    attempts.text = String.format("%s", itemView.context.resources.getQuantityString(R.plurals.common_attempt_number_fraction_text, material.turns, material.currentTurn, material.turns))
                }
            }
            ResultType.Survey -> {
                attempts.text = itemView.context.resources.getQuantityString(R.plurals.common_details_question_count, material.turns, material.turns)
                icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("interviews")))

                // A survey that is not passed is dimmed, but only in the team list.
                if (material.status != MaterialStatus.PASSED) {
                    setMask()
                }
            }
            ResultType.Events -> {
                icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, contentIconProvider.getIconSecondary("events")))
                // currentTurn holds an event application state from 0 to 6 here, and any other
                // value leaves the text empty.
                attempts.text = when (material.currentTurn) {
                    0 -> itemView.context.getString(R.string.myteam_events_no_application_text)
                    1 -> itemView.context.getString(R.string.myteam_events_under_consideration_text)
                    2 -> itemView.context.getString(R.string.myteam_events_approved_text)
                    3 -> itemView.context.getString(R.string.myteam_events_waiting_for_attendance_confirmation_text)
                    4 -> itemView.context.getString(R.string.myteam_events_participated_text)
                    5 -> itemView.context.getString(R.string.myteam_events_declined_text)
                    6 -> itemView.context.getString(R.string.myteam_events_missed_text)
                    else -> ""
                }
            }
            ResultType.LearningPrograms -> {
                icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_material_component))
                // currentTurn is shown as a percentage, for example 45 gives "45%", because %%
                // prints a literal percent sign.
                attempts.text = String.format("%s%%", material.currentTurn)
            }
            else -> {}
        }
        title.text = String.format("%s", material.name)
        // An unavailable item replaces the type icon chosen above with the lock icon and greys
        // both texts, and it skips the status colouring below.
        if (!material.isAvailable) {
            icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_lock_material_component))
            attempts.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
            title.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
        } else {
            // A checked item gets the checking icon and grey attempts text, and it is dimmed in
            // team lists.
            if (material.isChecking) {
                icon.setPlaceholder(ContextCompat.getDrawable(itemView.context, R.drawable.ic_stub_checking_material_component))
                attempts.setTextColor(ContextCompat.getColor(itemView.context, R.color.disabled))
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasis))
                setMask()
            } else {
                // A status outside the three below keeps the neutral colour.
                var colorId = R.color.mediumEmphasis
                // The attempts colour reflects the status: wrong for FAILED and correct for
                // PASSED.
                when (material.status) {
                    MaterialStatus.NOT_PASSED_YET -> {
                        colorId = R.color.mediumEmphasis
                        // A learning program that is not passed yet keeps full opacity, while
                        // other types are dimmed in team lists.
                        if (material.type != ResultType.LearningPrograms) {
                            setMask()
                        }
                    }
                    MaterialStatus.FAILED -> colorId = R.color.wrong
                    MaterialStatus.PASSED -> colorId = R.color.correct
                    else -> {}
                }
                title.setTextColor(ContextCompat.getColor(itemView.context, R.color.highEmphasis))
                attempts.setTextColor(ContextCompat.getColor(itemView.context, colorId))
            }
        }

        // The badge shows when the item is new or has new results, and it is hidden otherwise.
        newImage.visibility = if (material.isNew) View.VISIBLE else (if (material.hasNewResults) View.VISIBLE else View.GONE)
        icon.setImage(material.image)
        // The date is hidden when startDate is zero or negative, and while results are being
        // checked.
        if (material.startDate > 0 && !material.isChecking) {
            date.text = formatter.getFormattedDate(material.startDate)
            date.visibility = View.VISIBLE
        } else {
            date.visibility = View.GONE
        }
    }
}
