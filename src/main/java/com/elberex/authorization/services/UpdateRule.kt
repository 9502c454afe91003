package com.elberex.authorization.services

/**
 * Whether the app checks the server for a new version of itself.
 */
enum class UpdateRule {
    /**
     * Chosen by UpdateRuleProvider from where the app was installed.
     */
    SHOULD_UPDATE,
    SHOULD_NOT_UPDATE
}
