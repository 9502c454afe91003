/*
 * Binds one event to a row of a paginated event list. On each bind it first hides the register
 * button and the status label, then shows one of them based on the user's status code and the
 * event's dates, and then fills in the tags, title and date block. Clicks on the row, the sign-up
 * button and the calendar icon read the bound event through eventData and pass it to the
 * presenter, which also decides whether the row is drawn as selected. Event times are in seconds
 * and are compared with the current time in seconds. EventsCalendarData is retargeted on every
 * bind, and this must happen before its day, month and time values are read.
 */
package com.elberex.events.screens.events

import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.elberex.core.color
import com.elberex.core.string
import com.elberex.core.app.BaseApp
import com.elberex.core.data.StatusMaterial
import com.elberex.core.services.events.EventDto
import com.elberex.core.utils.LinkUtils
import com.elberex.core.view.StatusTextView
import com.elberex.core.view.pagination.LinearPaginationScreenViewHolder
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.R
import com.elberex.events.screens.details.EventsCalendarData
import com.elberex.screens.android.screen.list.ListPresenter

/**
 * The presenter must be both a list presenter and an EventsClickListener, since the same object
 * receives click callbacks and answers the selection query. Items are typed Any?, so a bind with
 * other data is ignored.
 */
class EventNewHolder<P>(view: View, presenter: P) : LinearPaginationScreenViewHolder<Any?, P>(view, presenter)
        where P : ListPresenter<*, *, *, *>, P : EventsClickListener {
    /**
     * setTarget in updateState changes the state of this object, and the values read afterwards
     * depend on the last target set.
     */
    private val calendarData: EventsCalendarData = BaseApp.getApplication().assembly.getInstance(EventsCalendarData::class.java)
    private val linkUtils: LinkUtils = BaseApp.getApplication().assembly.getInstance(LinkUtils::class.java)

    /**
     * The cast to EventDto is unchecked on the type argument, so eventData simply assumes the
     * bound data is an EventDto.
     */
    override fun getActualData(): PaginationData<EventDto> =
        super.getActualData() as PaginationData<EventDto>

    val eventData: EventDto?
        get() {
            return getActualData().data
        }

    init {
        // The listeners are attached once, but each one reads eventData when the click happens, so
        // it always acts on the event currently bound to a recycled row. A null event makes the
        // click do nothing.
        itemView.setOnClickListener {
            val event: EventDto? = eventData
            if (event != null) {
                presenter.onEventClick(
                    event
                )
            }
        }
        itemView.findViewById<TextView>(R.id.sign_up).setOnClickListener {
            val event: EventDto? = eventData
            if (event != null) {
                presenter.onParticipateClick(
                    adapterPosition,
                    event
                )
            }
        }
        // Along with the event and its position, this passes the event's canParticipate() result.
        itemView.findViewById<ImageView>(R.id.add_to_calendar).setOnClickListener {
            val event: EventDto? = eventData
            if (event != null) {
                presenter.addToCalendarClick(
                    adapterPosition,
                    event,
                    event.canParticipate()
                )
            }
        }
    }

    override fun updateState(
        actualData: Any?
    ) {

        // Data that is not an EventDto leaves every view as it was.
        if (actualData !is EventDto) return
        val isSelected = presenter.isEventSelected(actualData.id)
        itemView.findViewById<LinearLayout>(R.id.content).isSelected = isSelected
        // A recycled row may still show the previous event's button or status, so both are cleared
        // here. Each branch below then shows only the one it needs.
        hideButton()
        hideStatus()
        // Event dates are stored in seconds
        val now = System.currentTimeMillis() / 1000L
        // The calendar icon appears only for dated events that have not started yet. For example,
        // with now 900 and startDate 1000 it is visible; with startDate 800 it is gone.
        itemView.findViewById<ImageView>(R.id.add_to_calendar).visibility =
            if (now < actualData.startDate && actualData.withoutDate != 1) View.VISIBLE else View.GONE
        // Codes outside 0 to 6 leave both the button and the status hidden.
        when (actualData.userStatus) {
            0 -> {
                // Registration counts as closed when a dated event has a positive registerEndDate
                // before now, or when the limit is reached.
                val isRegistrationClose: Boolean =
                    ((actualData.withoutDate == 0) && (actualData.registerEndDate < now) && (actualData.registerEndDate > 0)) || actualData.isLimitReached == 1
                // An uninvited user whose registration deadline has passed (dated events only) or
                // whose limit is reached gets a status instead of the button. A registerEndDate of
                // 0 is no deadline here too, so only the limit can close it.
                if ((actualData.registerEndDate <= now) && (actualData.registerEndDate > 0) && actualData.withoutDate != 1 || (actualData.isLimitReached != 0))
                    // Within a closed registration, an ended dated event shows "over". For
                    // example, with now 100, registerEndDate 50 and endDate 200, the row shows
                    // registration closed; with endDate 90 it shows over. A registerEndDate equal
                    // to now, with no limit, makes isRegistrationClose false, so that case also
                    // shows over.
                    if ((actualData.withoutDate == 0) && (1 <= actualData.endDate) && (actualData.endDate <= now))
                        setStatusIsOver()
                    else
                        if (isRegistrationClose)
                            setStatusRegistrationClosed()
                        else
                            setStatusIsOver()
                else showRegisterButton()
            }
            1 -> setStatusUnderConsideration()
            2 -> setStatusAccepted()
            3 -> setWaitingConfirmationStatus()
            4 -> setStatusCompleted()
            5 -> setStatusDeclined()
            6 -> setStatusMissed()
            else -> {
            }
        }
        val isCompetence = actualData.visitType == 1
        if (actualData.isNew == 1) {
            itemView.findViewById<StatusTextView>(R.id.is_new_status).visibility = View.VISIBLE
            itemView.findViewById<StatusTextView>(R.id.is_new_status).setStatus(StatusMaterial.NEW)
            itemView.findViewById<StatusTextView>(R.id.is_new_status).setText(string(R.string.common_new_neuter_gen_status_text))
        }
        else itemView.findViewById<StatusTextView>(R.id.is_new_status).visibility = View.GONE
        // Event types 2 and 3 are tagged online, and every other type is tagged offline.
        itemView.findViewById<StatusTextView>(R.id.status).setStatus(StatusMaterial.CHECKED_NOT_ACTIVE)
        itemView.findViewById<StatusTextView>(R.id.status).text =
            if ((actualData.type == 2) or (actualData.type == 3)) string(R.string.events_tag_online_text) else string(
                R.string.events_tag_offline_text
            )
        // A Zoom link hides the online/offline tag because the separate zoom tag is shown for it
        // below; otherwise it is shown again, as a recycled row may have hidden it.
        itemView.findViewById<StatusTextView>(R.id.status).visibility = if (linkUtils.isZoomLink(actualData.url)) View.GONE else View.VISIBLE
        itemView.findViewById<StatusTextView>(R.id.zoom).setStatus(StatusMaterial.CHECKED_NOT_ACTIVE)
        itemView.findViewById<StatusTextView>(R.id.type).setStatus(StatusMaterial.NEW)
        // Type 3 always shows the zoom tag and hides the online/offline tag, overriding the
        // visibility set just above. Other types show the zoom tag only for a Zoom link.
        if (actualData.type == 3) {
            itemView.findViewById<StatusTextView>(R.id.zoom).visibility = View.VISIBLE
            itemView.findViewById<StatusTextView>(R.id.status).visibility = View.GONE
        } else {
            if (linkUtils.isZoomLink(actualData.url)) itemView.findViewById<StatusTextView>(R.id.zoom).visibility =
                View.VISIBLE else itemView.findViewById<StatusTextView>(R.id.zoom).visibility = View.GONE
        }
        if (isCompetence) itemView.findViewById<StatusTextView>(R.id.type).visibility = View.VISIBLE else itemView.findViewById<StatusTextView>(
            R.id.type
        ).visibility = View.GONE
        itemView.findViewById<TextView>(R.id.name).text = actualData.name
        // Start seconds are converted to milliseconds, so 60 becomes 60000.
        calendarData.setTarget(actualData.startDate * 1000L)
        // The today check comes before the withoutDate check, so an undated event whose startDate
        // falls on today still shows the today layout with its time.
        if (calendarData.isToday) {
            itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.VISIBLE
            itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE
            itemView.findViewById<TextView>(R.id.time_today).text = calendarData.targetTimeString
        } else {
            if (actualData.withoutDate == 0) {
                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.VISIBLE
                // Concatenating with an empty string turns the numeric day into text for the view.
                itemView.findViewById<TextView>(R.id.day).text = "" + calendarData.targetDay
                itemView.findViewById<TextView>(R.id.month).text = calendarData.targetMonthName
                itemView.findViewById<TextView>(R.id.time).text = calendarData.targetTimeString
            } else {
                itemView.findViewById<LinearLayout>(R.id.today_layout).visibility = View.GONE
                itemView.findViewById<LinearLayout>(R.id.date_layout).visibility = View.GONE
            }
        }
    }

    private fun showRegisterButton() {
        // With no bound event the button stays hidden, because updateState has already hidden it.
        val event = eventData ?: return
        itemView.findViewById<TextView>(R.id.sign_up).apply {
            visibility = View.VISIBLE
            // A confirmVisit value of 1 gives the sign-up label; any other value gives the
            // participate label.
            text = if (event.confirmVisit == 1) string(R.string.events_sign_up_button_text)
            else string(R.string.events_participate_button_text)
        }
    }

    private fun hideButton() {
        itemView.findViewById<TextView>(R.id.sign_up).visibility = View.GONE
    }

    private fun setStatusCompleted() {
        setStatus(string(R.string.events_status_complete_text), R.drawable.ic_small_events_correct, R.color.correct)
    }

    private fun setStatusAccepted() {
        setStatus(string(R.string.events_status_i_am_going_text), R.drawable.ic_small_events_correct, R.color.correct)
    }

    private fun setWaitingConfirmationStatus() {
        setStatus(string(R.string.events_status_waiting_for_attendance_confirmation_text), R.drawable.ic_small_events_question, R.color.disabled)
    }

    private fun setStatusUnderConsideration() {
        setStatus(string(R.string.events_status_under_consideration_text), R.drawable.ic_small_events_question, R.color.disabled)
    }

    private fun setStatusDeclined() {
        setStatus(string(R.string.events_status_declined_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    private fun setStatusMissed() {
        setStatus(string(R.string.events_status_missed_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    private fun setStatusIsOver() {
        setStatus(string(R.string.events_status_event_is_over_text), R.drawable.small_events_close, R.color.disabled)
    }

    private fun setStatusRegistrationClosed() {
        setStatus(string(R.string.events_registration_closed_error_text), R.drawable.small_events_wrong, R.color.wrong)
    }

    /**
     * Every status setter goes through this method. The color resource is resolved to a color
     * value, the icon is placed at the start side, and the other drawable slots are cleared with
     * 0.
     */
    private fun setStatus(status: String, icon: Int, colorId: Int) {
        val color = color(colorId)
        itemView.findViewById<TextView>(R.id.event_status)
            .apply {
                visibility = View.VISIBLE
                text = status
                setTextColor(color)
                setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0)
            }
    }

    /**
     * This hides only the label; the next setStatus call overwrites its text, color and icon.
     */
    private fun hideStatus() {
        itemView.findViewById<TextView>(R.id.event_status)
            .apply {
                visibility = View.GONE
            }
    }
}
