/*
 * Loads one discover video by fetching the whole list from DiscoverApiService and picking from it,
 * so each call costs a full list request.
 */
package com.elberex.discover.screens.video_screen

import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverApiService
import com.elberex.screens.types.base.interactor.Interactor
import io.reactivex.Single
import javax.inject.Inject

/**
 * A null list counts as empty; an empty list or an unknown id fails the Single with
 * NoSuchElementException.
 */
class DiscoverVideoInteractor @Inject constructor(private val service: DiscoverApiService) : Interactor() {

    /** The video with the id, or the newest for 0. */
    fun getVideoContent(id: Int): Single<DiscoverBean> = service.getRetrofitService().getDiscovers().map { answer ->
        val videos = answer.success.orEmpty()
        (if (id == 0) videos.firstOrNull() else videos.firstOrNull { it.id == id }) ?: throw NoSuchElementException("No video $id")
    }
}
