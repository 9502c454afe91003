package com.elberex.message_chat

import android.content.Context
import com.elberex.core.module.ElberexModuleDescription
import com.elberex.core.module.NewMaterialCounterProvider
import com.elberex.core.services.configuration.ConfigurationManager

/**
 * The messages row of the drawer; its count is the unread messages.
 */
class MessagesModuleDescription(
    context: Context,
    configurationManager: ConfigurationManager,
    counterProvider: NewMaterialCounterProvider?
) : ElberexModuleDescription(context.getString(R.string.messages_module_title), R.drawable.ic_messages_module, counterProvider)
