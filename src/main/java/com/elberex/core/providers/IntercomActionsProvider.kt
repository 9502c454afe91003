package com.elberex.core.providers

import javax.inject.Inject

/**
 * The user's session in the Intercom support chat.
 */
class IntercomActionsProvider @Inject constructor() {

    fun logOut() = Unit

    fun updateUserCredentials() = Unit
}
