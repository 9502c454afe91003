package com.elberex.message_chat

import com.elberex.modules.ModuleArguments

/**
 * The chat to open: 1 the administrator's messages, 2 the feed, 3 support.
 */
class MessagesModuleArguments(val tab: Int) : ModuleArguments
