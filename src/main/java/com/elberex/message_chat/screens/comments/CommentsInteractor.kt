/*
 * Base class whose subclasses load comment items and a pagination offset from an optional offset,
 * send a comment, and send a list of ids for an id. isOnline reads the network provider's
 * connection state on every access.
 */
package com.elberex.message_chat.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class CommentsInteractor : Interactor() {

    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    abstract suspend fun getComments(id: Int, offset: Int?): Pair<List<ComponentData>, PaginationOffsetDto>
    abstract suspend fun sendComment(id: Int, message: String)
    abstract suspend fun sendIsNew(id : Int, newIdsToSend : List<Int>)
    val isOnline: Boolean get() = networkStateProvider.isConnected

    /**
     * CommentsAdapter matches these strings in TypeStringComponent to choose layouts and to
     * recognise service rows.
     */
    companion object {
        const val TypeSelf = "self"
        const val TypeOther = "other"
        const val TypeServiceMessage = "service"
    }
}
