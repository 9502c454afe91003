/*
 * Supplies localized chat strings and maps server error codes to user-facing messages. Resources
 * are read through an application Context that is fetched once from the app's assembly when the
 * provider is constructed.
 */
package com.elberex.message_chat

import android.content.Context

import com.elberex.core.app.BaseApp
import com.elberex.core.string

import javax.inject.Singleton

@Singleton
class MessagesStringProvider {

    private val context = BaseApp.getApplication().getAssembly().getInstance(Context::class.java)

    /**
     * These getters look up the resource on each access instead of caching the string.
     */
    val adminString: String
        get() = context.string(R.string.messages_sender_administrator_text)

    val userDeletedString: String
        get() = context.string(R.string.messages_deleted_text)

    val newMessageString: String
        get() = context.string(R.string.messages_unread_messages_hint_text)

    /**
     * Codes 20001 and 20002 get fixed texts. Code 1007 returns default as it is, so the result can
     * be null. Any other code uses default and falls back to the generic internal server error
     * text.
     */
    fun getErrorText(code: Int, default: String? = null): String? {
        return when (code) {
            20001 -> context.string(R.string.messages_message_unavailable_error)
            20002 -> context.string(R.string.messages_comments_unavailable_error)
            1007 -> default
            else -> default ?: context.string(R.string.common_internal_server_error_alert_text)
        }
    }


}
