package com.elberex.message_chat

import com.elberex.core.screens.BaseRouter
import com.elberex.message_chat.screens.comments.CommentsArguments
import com.elberex.message_chat.screens.comments.CommentsScreen
import com.elberex.router.Router
import com.elberex.screens.Screen

class MessagesChatAndroidRouter(router: Router<Screen<*, *, *, *, *>>) : BaseRouter(router) {

    /**
     * Opens the thread of the chat the arguments name (the administrator's by default), unless it
     * is already shown.
     */
    fun handleModuleArguments(arguments: MessagesModuleArguments?) {
        // Without arguments chat 1, the administrator's, opens. A thread already shown with the
        // same id is left as it is, not rebuilt.
        val id = arguments?.tab ?: 1
        if ((currentScreen?.presenter?.arguments as? CommentsArguments)?.id != id) startComments(id)
    }

    fun startComments(id: Int) = newRoot(CommentsScreen::class.java, CommentsArguments(id))
}
