package com.elberex.core.services

/**
 * The server asks for a newer application (code [CODE]); a required update stops the sync.
 */
class UpdateException @JvmOverloads constructor(
    private val shouldStopSync: Boolean,
    message: String? = null
) : CodeException(CODE, message) {

    /**
     * The sync reads this to stop only when the update is required.
     */
    fun shouldStopSync(): Boolean = shouldStopSync

    companion object {
        const val CODE = 1009
    }
}
