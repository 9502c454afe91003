package com.elberex.message_chat.service

import com.elberex.core.data.message.MessageBean
import com.elberex.core.events.AppEvent

/**
 * A new administrator's message for the module [moduleId] has been stored.
 */
class NewMessageEvent(val moduleId: Int, val bean: MessageBean) : AppEvent
