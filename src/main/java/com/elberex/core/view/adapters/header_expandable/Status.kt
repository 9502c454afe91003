package com.elberex.core.view.adapters.header_expandable

/**
 * Where a user stands on a material.
 */
enum class Status {
    /**
     * No result yet; SUCCESS and FAIL are the two outcomes.
     */
    NOT_STARTED,
    SUCCESS,
    FAIL
}
