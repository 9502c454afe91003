package com.elberex.core.screens.comments

import com.elberex.core.app.BaseApp
import com.elberex.core.data.ComponentData
import com.elberex.core.services.PaginationOffsetDto
import com.elberex.core.services.network.NetworkStateProvider
import com.elberex.screens.types.base.interactor.Interactor

abstract class CommentsInteractor : Interactor() {

    private val networkStateProvider = BaseApp.getApplication().assembly.getInstance(NetworkStateProvider::class.java)

    /**
     * Read from the provider on each access, so the value reflects the connection state at call
     * time.
     */
    val isOnline: Boolean get() = networkStateProvider.isConnected

    /**
     * Returns one page of comments together with the pagination offset that comes back with it.
     */
    abstract suspend fun getComments(
        id: Int,
        offset: Int?
    ): Pair<List<ComponentData>, PaginationOffsetDto>

    abstract suspend fun sendComment(id: Int, message: String)

    /**
     * Takes a whole list of ids in one call, so several new items can be reported together.
     */
    abstract suspend fun sendIsNew(id: Int, newIdsToSend: List<Int>)
}
