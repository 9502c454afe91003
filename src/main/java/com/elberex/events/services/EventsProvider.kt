/*
 * Stores events in one table keyed by event id and reads them back by tab, in startDate order, or
 * by id.
 */
package com.elberex.events.services

import com.elberex.core.services.events.EventDto
import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The stored events, by tab.
 */
@Singleton
class EventsProvider @Inject constructor(dao: EventsDao) : DaoExtender<Int, EventDto>(dao, EventDto::class.java) {

    /**
     * Puts the tab's events in place of those stored for it.
     */
    fun save(tab: String, events: List<EventDto>) = dao.callBatchTasks {
        // Within one batch, the tab's old rows are deleted before the new ones are written, so
        // events the server dropped vanish from that tab.
        val old = dao.queryBuilder().apply { where().eq("tab", tab) }.query()
        dao.delete(old)
        events.forEach { it.tab = tab; dao.createOrUpdate(it) }
    }

    fun getByTab(tab: String): List<EventDto> = dao.queryBuilder().orderBy("startDate", true).apply { where().eq("tab", tab) }.query()

    fun get(id: Int): EventDto? = dao.queryForId(id)

    fun update(event: EventDto) {
        // Keeps the stored tab so a refetched event stays in its tab's list. An id not yet stored
        // gets a null tab, so getByTab will not list it.
        event.tab = get(event.id)?.tab
        dao.createOrUpdate(event)
    }
}
