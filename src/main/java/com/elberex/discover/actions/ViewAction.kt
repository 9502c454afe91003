package com.elberex.discover.actions

import com.elberex.discover.data.beans.DiscoverBean
import com.elberex.discover.services.DiscoverApiService
import io.reactivex.Single
import javax.inject.Inject

/**
 * Marks a video viewed on the server: [view] names it, [execute] sends the mark.
 */
class ViewAction @Inject constructor(private val service: DiscoverApiService) {

    private var video: DiscoverBean? = null

    fun view(video: DiscoverBean) {
        this.video = video
    }

    /**
     * Without view() first this fails instead of sending. Each call sends the video named last,
     * again.
     */
    fun execute(): Single<*> = video?.let { service.getRetrofitService().view(DiscoverApiService.ViewRequest(it.id)) }
        ?: Single.error<Any>(IllegalStateException("No video to mark"))
}
