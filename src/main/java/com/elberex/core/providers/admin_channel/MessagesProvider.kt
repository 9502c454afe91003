package com.elberex.core.providers.admin_channel

import com.elberex.core.data.message.MessageBean
import com.elberex.objectstore.DaoExtender
import com.elberex.objectstore.DaoProvider
import javax.inject.Inject
import javax.inject.Singleton

/**
 * The administrator's messages kept on the device, and which of them the user has read.
 */
@Singleton
class MessagesProvider @Inject constructor(@MessagesDao daoProvider: DaoProvider) :
    DaoExtender<Int, MessageBean>(daoProvider, MessageBean::class.java) {

    /**
     * Stores the message; one already stored under its id is replaced, unread again.
     */
    override fun addObject(bean: MessageBean) {
        dao.createOrUpdate(bean)
    }

    /**
     * Counted in the database on every read, so it costs one query each time.
     */
    val unreadCount: Int
        get() = dao.queryBuilder().where().eq("is_read", false).countOf().toInt()

    fun markAllRead() {
        // One update for all unread rows; is_read_sent stays false, so they then show in
        // getReadNotSent.
        dao.updateBuilder().apply { where().eq("is_read", false) }.updateColumnValue("is_read", true).update()
    }

    /**
     * Read messages the server has not been told of yet.
     */
    fun getReadNotSent(): List<MessageBean> = dao.queryForFieldValues(mapOf("is_read" to true, "is_read_sent" to false))

    fun markReadSent(ids: List<Int>) {
        // Only is_read_sent changes; ids not stored are matched by no row.
        dao.updateBuilder().apply { where().`in`("id", ids) }.updateColumnValue("is_read_sent", true).update()
    }
}
