package com.elberex.message_chat.sync

/**
 * Shows a push from the company's administrator as a notification that opens [uri] in the app.
 */
interface NotificationAdminChannel {
    /**
     * Every text and link may be null; only the id and typeId are always given.
     */
    fun showNotificationAdminChannel(id: Int, uri: String?, typeId: Int, title: String?, body: String?, deeplink: String?)
}
