package com.elberex.events.services

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * An event the user has not opened yet.
 */
@DatabaseTable(tableName = "events_is_new")
class EventIsNew(@DatabaseField(id = true) var id: Int = 0)
