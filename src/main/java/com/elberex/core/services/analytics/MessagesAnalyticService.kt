/*
 * Sends the single "message_comment_send" action to the tracker, with no attributes.
 */
package com.elberex.core.services.analytics

import javax.inject.Inject

/**
 * The messages module's analytics actions.
 */
class MessagesAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendMessageCommentBtnEvent() = tracker.sendAction("message_comment_send")
}
