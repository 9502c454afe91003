package com.elberex.events.services

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.services.events.EventDto

/**
 * The events' database: the events of each tab and the ids of those not yet seen.
 */
class EventsDao(context: Context) : BaseDaoProvider(context, "events_db", null, 1) {

    /**
     * Database version 1 holds the stored events and the unseen ids.
     */
    override fun getTables(): Array<Class<*>> = arrayOf(EventDto::class.java, EventIsNew::class.java)
}
