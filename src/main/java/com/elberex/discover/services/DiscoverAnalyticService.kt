/*
 * Sends the discover module's analytics events through AnalyticTracker.
 */
package com.elberex.discover.services

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import javax.inject.Inject

/**
 * The discover module's analytics actions.
 */
class DiscoverAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    /**
     * The id is sent as text and a null name as an empty value, so both attributes are always
     * present.
     */
    fun startVideo(id: Int, name: String?) =
        tracker.sendAction("discover_video_start", Attribute("id", id.toString()), Attribute("name", name.orEmpty()))
}
