/*
 * Passes the database name and version 1 to the base provider; MessageBean is its only table.
 */
package com.elberex.core.providers

import android.content.Context
import com.elberex.core.data.db.BaseDaoProvider
import com.elberex.core.data.message.MessageBean

/**
 * The database of the administrator's messages.
 */
class MessagesDaoProvider(context: Context) : BaseDaoProvider(context, "messages_db", null, 1) {

    override fun getTables(): Array<Class<*>> = arrayOf(MessageBean::class.java)
}
