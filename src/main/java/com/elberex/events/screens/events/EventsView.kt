/*
 * Shows the events list under a two-tab bar and carries out what the presenter asks: selecting a
 * tab, replacing the whole list or one row, showing an error, and opening a calendar app. The tabs
 * list maps tab positions to tab names, so its order must match the order in which bindView adds
 * the tabs. Rows are wrapped in PaginationData and drawn by EventNewHolder, which gets the
 * presenter for its taps.
 */
package com.elberex.events.screens.events

import android.content.ActivityNotFoundException
import android.content.Intent
import android.provider.CalendarContract
import android.view.View
import android.view.ViewGroup
import com.elberex.core.getModuleTitle
import com.elberex.core.services.CodeException
import com.elberex.core.services.Notifier
import com.elberex.core.services.events.EventDto
import com.elberex.core.view.pagination.PaginationData
import com.elberex.events.EventsModule
import com.elberex.events.R
import com.elberex.screens.android.screen.list.AndroidListView
import com.elberex.screens.android.screen.list.ListAdapter
import com.google.android.material.tabs.TabLayout
import javax.inject.Inject

/**
 * The tabs "scheduled" and "plans" over the list of their events.
 */
class EventsView @Inject constructor() : AndroidListView<EventsPresenter, EventsView.EventsAdapter>() {

    /**
     * Index i here names the i-th tab added in bindView; reordering one without the other sends
     * the wrong tab name to the presenter.
     */
    private val tabs = listOf(EventsModule.TAB_SCHEDULED, EventsModule.TAB_PLANS)
    private lateinit var tabLayout: TabLayout

    override fun getLayoutId() = R.layout.screen_events

    override fun getTitle(): String? = getModuleTitle()

    override fun getEmptyViewLayoutId() = R.layout.view_events_empty

    override fun createAdapter() = EventsAdapter(presenter)

    override fun bindView(view: View) {
        super.bindView(view)
        tabLayout = view.findViewById(R.id.tabs)
        tabLayout.addTab(tabLayout.newTab().setText(R.string.events_scheduled_tab))
        tabLayout.addTab(tabLayout.newTab().setText(R.string.events_plans_tab))
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) = presenter.onTabSelected(tabs[tab.position])
            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
    }

    /**
     * An unknown tab gives an indexOf of -1, which is raised to 0, so the scheduled tab is picked.
     */
    fun selectTab(tab: String) = tabLayout.getTabAt(tabs.indexOf(tab).coerceAtLeast(0))?.select()

    fun setEvents(events: List<EventDto>) {
        // The items are replaced as a whole, so the full data-set change notice is needed rather
        // than a per-row one.
        adapter.items = events.map { PaginationData(it) }.toMutableList()
        adapter.notifyDataSetChanged()
    }

    /**
     * position must be a current index of items; an index outside the list throws.
     */
    fun setEvent(position: Int, event: EventDto) {
        adapter.items[position] = PaginationData(event)
        adapter.notifyItemChanged(position)
    }

    /**
     * A CodeException shows its own message; every other error shows the no-internet text.
     */
    fun showError(error: Throwable) = Notifier.notify(
        root, if (error is CodeException) error.message else context.getString(R.string.common_error_no_internet), Notifier.Length.LONG
    )

    fun addToCalendar(event: EventDto) {
        // startDate and endDate are multiplied by 1000 because the calendar extras take
        // milliseconds; for example, 1700000000 becomes 1700000000000.
        val intent = Intent(Intent.ACTION_INSERT, CalendarContract.Events.CONTENT_URI)
            .putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, event.startDate * 1000L)
            .putExtra(CalendarContract.EXTRA_EVENT_END_TIME, event.endDate * 1000L)
            .putExtra(CalendarContract.Events.TITLE, event.name)
        // When no app handles the insert intent, a notice is shown instead of the exception
        // escaping.
        try {
            activity.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Notifier.notify(root, R.string.events_no_calendar_text, Notifier.Length.LONG)
        }
    }

    /**
     * ListAdapter types its items as Any here; getItem gives the PaginationData wrapper, and the
     * holder gets the presenter for its taps.
     */
    class EventsAdapter(presenter: EventsPresenter) : ListAdapter<EventsPresenter, Any, EventNewHolder<EventsPresenter>>(presenter) {
        var items: MutableList<PaginationData<EventDto>> = mutableListOf()

        override fun getItem(position: Int): Any = items[position]

        override fun getItemCount() = items.size

        override fun onCreateViewHolder(parent: ViewGroup, type: Int, presenter: EventsPresenter) =
            EventNewHolder(inflateView(parent, R.layout.item_event), presenter)
    }
}
