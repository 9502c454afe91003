/*
 * Shows one event and lets the user sign up for it. The screen ties the presenter and view to the
 * shared events interactor. The presenter runs each blocking interactor call on the IO dispatcher
 * inside its main scope and hands the event it gets to the view. The view then fills in the name,
 * date, place, description, sign-up button and status line. Opening the screen also clears the
 * event's new mark, so the event leaves the drawer's count.
 */
package com.elberex.events.screens.details

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.elberex.core.services.events.EventDto
import com.elberex.core.services.time.ElberexTimeHandler
import com.elberex.core.toHtml
import com.elberex.core.utils.DeepLinkHandler
import com.elberex.events.EventsRouter
import com.elberex.events.R
import com.elberex.events.screens.events.EventsInteractor
import com.elberex.screens.Screen
import com.elberex.screens.ScreenArguments
import com.elberex.screens.android.screen.base.AndroidView
import com.elberex.screens.types.base.presenter.Presenter
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * One event: its date, place and description, and the sign-up while it is open.
 */
class EventDetailsScreen @Inject constructor(presenter: EventDetailsPresenter, view: EventDetailsView, interactor: EventsInteractor) :
    Screen<EventsRouter, EventDetailsPresenter, EventDetailsView, EventsInteractor, EventDetailsArguments>(presenter, view, interactor)

class EventDetailsArguments(val id: Int) : ScreenArguments

class EventDetailsPresenter @Inject constructor() : Presenter<EventsRouter, EventDetailsView, EventsInteractor, EventDetailsArguments>(),
    CoroutineScope by MainScope() {

    override fun showed() {
        super.showed()
        // The new mark is cleared only after the event has loaded, using the loaded event's id. If
        // loading throws, clearIsNew is skipped and the mark stays.
        loadAndShow { interactor.loadEvent(arguments.id).also { interactor.clearIsNew(it.id) } }
    }

    fun onSignUpClick() = loadAndShow { interactor.signUp(arguments.id) }

    /**
     * Loading and sign-up both pass through here. Progress fades in at once, call runs off the
     * main thread, and any exception shows the error in place of the event. Progress fades out
     * whether the call succeeded or failed.
     */
    private fun loadAndShow(call: () -> EventDto) {
        view.fadeInProgress()
        launch {
            try {
                // Only call() runs on the IO dispatcher; the view is touched back on the main
                // scope.
                view.showEvent(withContext(Dispatchers.IO) { call() })
            } catch (e: Exception) {
                view.showError()
            }
            view.fadeOutProgress()
        }
    }
}

class EventDetailsView @Inject constructor(
    private val timeHandler: ElberexTimeHandler,
    private val deepLinkHandler: DeepLinkHandler
) : AndroidView<EventDetailsPresenter>() {

    override fun getLayoutId() = R.layout.screen_event_details

    override fun bindView(view: View) {
        view.findViewById<Button>(R.id.sign_up).setOnClickListener { presenter.onSignUpClick() }
    }

    fun showEvent(event: EventDto) {
        title = event.name
        root.findViewById<TextView>(R.id.name).text = event.name
        root.findViewById<TextView>(R.id.date).text =
            if (event.withoutDate == 1) "" else timeHandler.getFormattedDate(event.startDate)
        // When the event has no place, its url is shown instead.
        root.findViewById<TextView>(R.id.place).text = event.place ?: event.url
        deepLinkHandler.handle(root.findViewById(R.id.description), (event.description ?: "").toHtml())
        // The button is visible only while canParticipate() is true. A confirmVisit of 1 picks the
        // sign-up label, and any other value picks the participate label.
        root.findViewById<Button>(R.id.sign_up).apply {
            visibility = if (event.canParticipate()) View.VISIBLE else View.GONE
            setText(if (event.confirmVisit == 1) R.string.events_sign_up_button_text else R.string.events_participate_button_text)
        }
        // userStatus indexes the status string array. An index outside it gives null through
        // getOrNull, which clears the text instead of throwing.
        root.findViewById<TextView>(R.id.event_status).text =
            context.resources.getStringArray(R.array.events_user_statuses).getOrNull(event.userStatus)
    }

    /**
     * Any failure, not only a network one, shows the no-internet text in the status line.
     */
    fun showError() = root.findViewById<TextView>(R.id.event_status).setText(R.string.common_error_no_internet)
}
