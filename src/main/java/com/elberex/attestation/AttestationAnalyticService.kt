/*
 * Turns the attestation module's analytic events into tracker actions, one call per event.
 */
package com.elberex.attestation

import com.elberex.core.services.analytics.AnalyticTracker
import com.elberex.core.services.analytics.Attribute
import javax.inject.Inject

/**
 * The attestation module's analytics actions.
 */
class AttestationAnalyticService @Inject constructor(private val tracker: AnalyticTracker) {

    fun sendModuleOpenEvent() = tracker.sendAction("attestation_module_open")

    /**
     * The count goes as a string attribute, so 3 is sent as "3".
     */
    fun sendStatisticsSent(count: Int) = tracker.sendAction("attestation_statistics_sent", Attribute("count", count.toString()))
}
