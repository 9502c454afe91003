package com.elberex.core.data.message

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable

/**
 * An administrator's message that came by push: its [id], [text] and [time] in seconds. [isRead]
 * is set when the user opens the messages; [isReadSent] once the server knows.
 */
@DatabaseTable(tableName = "messages")
class MessageBean(
    @DatabaseField(id = true) var id: Int = 0,
    @DatabaseField var text: String = "",
    @DatabaseField var time: Long = 0,
    @DatabaseField(columnName = "is_read") var isRead: Boolean = false,
    @DatabaseField(columnName = "is_read_sent") var isReadSent: Boolean = false
)
