package com.elberex.attestation.sync

/**
 * The steps of the attestation sync, in order: the results passed here go first, so the results
 * loaded last include them.
 */
enum class SyncState {
    /**
     * handle covers every value in its when, so a new step also needs its branch there.
     */
    SEND_STATISTICS, TESTS, INTERVIEWS, RESULTS
}
