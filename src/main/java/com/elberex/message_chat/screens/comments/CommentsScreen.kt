package com.elberex.message_chat.screens.comments

import com.elberex.message_chat.MessagesChatAndroidRouter
import com.elberex.message_chat.screens.messages.comments.MessagesCommentsInteractor
import com.elberex.screens.Screen

/**
 * The comments thread of a message, loaded from the server.
 */
class CommentsScreen : Screen<MessagesChatAndroidRouter, CommentsPresenter, CommentsView, CommentsInteractor, CommentsArguments>(
    CommentsPresenter(), CommentsView(), MessagesCommentsInteractor()
)
