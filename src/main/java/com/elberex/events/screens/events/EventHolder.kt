/*
 * Binds one `EventDto` row of an events list. Taps on the row, its sign-up text and its
 * add-to-calendar icon pass the bound event, and for the last two the adapter position, to the
 * presenter. `refreshState` rebuilds every visible part on each bind: the selection highlight, a
 * status line or register button chosen from `userStatus` and the registration and end timestamps,
 * the new badge, the online/offline and compulsory/optional tags, and either a today time or a
 * day/month/time block. Event timestamps are compared in seconds, while the shared
 * `EventsCalendarData` receives milliseconds. Its target is overwritten on each bind before any
 * date is read from it.
 */
package com.elberex.events.screens.events

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.app.BaseApp
import com.elberex.core.color
import com.elberex.core.data.StatusMaterial
import com.elberex.core.services.events.EventDto
import com.elberex.core.string
import com.elberex.core.view.StatusTextView
import com.elberex.events.R
import com.elberex.events.screens.details.EventsCalendarData
import com.elberex.screens.android.screen.list.ListPresenter
import com.elberex.screens.android.screen.list.ScreenViewHolder

/**
 * The two bounds on `P` let one presenter act as the list presenter and also receive the event
 * click callbacks.
 */
class EventHolder<P>(view: View, presenter: P) :
    ScreenViewHolder<Any, P>(view, presenter)
        where P : ListPresenter<*, *, *, *>,
              P : EventsClickListener {

    /**
     * Fetched once per holder and reused across binds. Its target must be assigned before
     * `isToday` or the date getters are read, as `refreshState` does.
     */
    private val calendarData: EventsCalendarData =
        BaseApp.getApplication().assembly.getInstance(EventsCalendarData::class.java)

    /**
     * Each listener reads `actualData` at click time, so after recycling it acts on the event
     * currently bound, not the one bound when the holder was created.
     */
    init {
        itemView.setOnClickListener {
            presenter.onEventClick(actualData)
        }
        itemView.findViewById<TextView>(R.id.sign_up).setOnClickListener {
            presenter.onParticipateClick(adapterPosition, actualData)
        }
        itemView.findViewById<ImageView>(R.id.add_to_calendar).setOnClickListener {
            // The third argument is computed at click time from the bound event's
            // `canParticipate`.
            presenter.addToCalendarClick(
                adapterPosition,
                actualData,
                actualData.canParticipate()
            )
        }


    }

    /**
     * Narrows the base getter to `EventDto`. A bound item of another type would raise
     * `ClassCastException` here, whereas `refreshState` simply returns for it.
     */
    override fun getActualData(): EventDto {
        return super.getActualData() as EventDto
    }

    override fun refreshState(actualData: Any) {
        // Items that are not events leave the row as it was last bound.
        val data = actualData as? EventDto ?: return
        itemView.findViewById<LinearLayout>(R.id.content).isSelected =
            presenter.isEventSelected(data.id)
        // Button and status are hidden first because holders are recycled. The branches below then
        // show at most one of them.
        hideButton()
        hideStatus()

        // Event dates are stored in seconds
        val currentTimeStamp = System.currentTimeMillis() / 1000
        // The calendar icon appears only for dated events that have not started. With now 1000 and
        // `startDate` 1500 it is visible. With `withoutDate` 1 it is hidden whatever the dates.
        itemView.findViewById<ImageView>(R.id.add_to_calendar).visibility =
            if (currentTimeStamp < data.startDate && data.withoutDate != 1) View.VISIBLE else View.GONE

        // Codes 0 to 6 each choose a display. Any other value leaves both status and button
        // hidden.
        when (data.userStatus) {
            2 -> setStatusAccepted()
            3 -> setWaitingConfirmationStatus()
            4 -> setStatusCompleted()
            0 -> {
                // Not registered yet: offer registration while it is open, otherwise show why it is not
                val registrationClosed =
                    (data.withoutDate == 0 && data.registerEndDate < currentTimeStamp) && (data.registerEndDate > 0) || data.isLimitReached() == 1
                // The branches are tried in order. With now 1000 on a dated event:
                // `registerEndDate` 2000 and limit not reached shows the button. Deadline 500 with
                // `endDate` 800 gives "is over". Deadline 500 with `endDate` 0 gives "registration
                // closed".
                when {
                    (data.registerEndDate > currentTimeStamp || data.withoutDate == 1) && data.isLimitReached() == 0 -> {
                        showRegisterButton()
                    }
                    data.withoutDate == 0 && data.endDate >= 1 && currentTimeStamp >= data.endDate -> {
                        setStatusIsOver()
                    }
                    registrationClosed -> {
                        setStatusRegistrationClosed()
                    }
                    else -> {
                        // This is reached, for example, by a dated event with `registerEndDate` 0,
                        // `endDate` 0 and limit not reached: registration is not open, the event
                        // is not over and registration is not closed.
                        setStatusIsOver()
                    }
                }
            }
            1 -> setStatusUnderConsideration()
            5 -> setStatusDeclined()
            6 -> setStatusMissed()
        }
        val compulsory = data.visitType == 1
        val online = data.type == 2

        // The badge is shown only when `isNew()` returns exactly 1, and hidden otherwise.
        if (data.isNew() == 1) {
            itemView.findViewById<StatusTextView>(R.id.is_new_status).visibility = View.VISIBLE
            itemView.findViewById<StatusTextView>(R.id.is_new_status).setStatus(StatusMaterial.NEW)
            itemView.findViewById<StatusTextView>(R.id.is_new_status).text =
                string(this, R.string.common_new_neuter_gen_status_text)
        } else {
            itemView.findViewById<StatusTextView>(R.id.is_new_status).visibility = View.GONE
        }
        itemView.findViewById<StatusTextView>(R.id.status).setStatus(StatusMaterial.NOT_USED)
        itemView.findViewById<StatusTextView>(R.id.status).text = string(
            this, if (online) R.string.events_tag_online_text else
                R.string.events_tag_offline_text
        )
        itemView.findViewById<StatusTextView>(R.id.type).setStatus(StatusMaterial.NOT_USED)
        itemView.findViewById<StatusTextView>(R.id.type).text = string(
            this, if (compulsory) R.string.events_tag_compulsory_text else
                R.string.events_tag_optional_text
        )
        itemView.findViewById<TextView>(R.id.name).text = data.name
        // `startDate` is in seconds and the target in milliseconds, so 1500 becomes 1500000.
        calendarData.target = data.startDate * 1000
        // The today check comes before the `withoutDate` check, so an undated event whose
        // `startDate` falls today still shows the today time.
        if (calendarData.isToday()) {
            itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.time_today).text = calendarData.getTargetTimeString()
        } else {
            if (data.withoutDate == 0) {
                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.VISIBLE
                itemView.findViewById<TextView>(R.id.day).text = calendarData.getTargetDay().toString()
                itemView.findViewById<TextView>(R.id.month).text = calendarData.getTargetMonthName()
                itemView.findViewById<TextView>(R.id.time).text = calendarData.getTargetTimeString()
            } else {
                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE
            }
        }
    }

    /**
     * The label depends on `confirmVisit`: 1 gives the sign-up text, and any other value gives the
     * participate text.
     */
    private fun showRegisterButton() {
        val event = actualData
        val signUp = itemView.findViewById<TextView>(R.id.sign_up)
        signUp.visibility = View.VISIBLE
        signUp.text = if (event.confirmVisit == 1) {
            string(this, R.string.events_sign_up_button_text)
        } else {
            string(this, R.string.events_participate_button_text)
        }
    }

    private fun hideButton() {
        itemView.findViewById<TextView>(R.id.sign_up).visibility = View.GONE
    }

    private fun setStatusCompleted() {
        setStatus(
            string(this, R.string.events_status_complete_text),
            R.drawable.ic_small_events_correct,
            R.color.correct
        )
    }

    private fun setStatusAccepted() {
        setStatus(
            string(this, R.string.events_status_i_am_going_text),
            R.drawable.ic_small_events_correct,
            R.color.correct
        )
    }

    private fun setWaitingConfirmationStatus() {
        setStatus(
            string(this, R.string.events_status_waiting_for_attendance_confirmation_text),
            R.drawable.ic_small_events_question,
            R.color.disabled
        )
    }

    private fun setStatusUnderConsideration() {
        setStatus(
            string(this, R.string.events_status_under_consideration_text),
            R.drawable.ic_small_events_question,
            R.color.disabled
        )
    }

    private fun setStatusDeclined() {
        setStatus(
            string(this, R.string.events_status_declined_text),
            R.drawable.small_events_wrong,
            R.color.wrong
        )
    }

    private fun setStatusMissed() {
        setStatus(
            string(this, R.string.events_status_missed_text),
            R.drawable.small_events_wrong,
            R.color.wrong
        )
    }

    private fun setStatusIsOver() {
        setStatus(
            string(this, R.string.events_status_event_is_over_text),
            R.drawable.small_events_close,
            R.color.disabled
        )
    }

    private fun setStatusRegistrationClosed() {
        setStatus(
            string(this, R.string.events_registration_closed_error_text),
            R.drawable.small_events_wrong,
            R.color.wrong
        )
    }

    /**
     * All status setters go through here. It resolves the colour resource, shows the text in that
     * colour, and puts the icon on the left at its intrinsic size while clearing the other three
     * compound drawables.
     */
    private fun setStatus(statusText: String, statusIcon: Int, colorRes: Int) {
        val color = color(this, colorRes)
        val eventStatus = itemView.findViewById<TextView>(R.id.event_status)
        eventStatus.visibility = View.VISIBLE
        eventStatus.text = statusText
        eventStatus.setTextColor(color)
        eventStatus.setCompoundDrawablesWithIntrinsicBounds(statusIcon, 0, 0, 0)
    }

    private fun hideStatus() {
        itemView.findViewById<TextView>(R.id.event_status).visibility = View.GONE
    }

}
