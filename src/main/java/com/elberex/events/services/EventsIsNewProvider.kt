/*
 * Keeps the ids of unopened events as rows of their own table. Adding an id twice keeps one row,
 * and the row count is the drawer's count.
 */
package com.elberex.events.services

import com.elberex.objectstore.DaoExtender
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The ids of the events not yet opened.
 */
@Singleton
class EventsIsNewProvider @Inject constructor(dao: EventsDao) : DaoExtender<Int, EventIsNew>(dao, EventIsNew::class.java) {

    fun add(ids: List<Int>) = ids.forEach { dao.createOrUpdate(EventIsNew(it)) }

    fun remove(id: Int) = dao.deleteById(id)

    fun count(): Int = dao.countOf().toInt()
}
