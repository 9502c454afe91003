package com.elberex.core.services.auth

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * The session's tokens in the key-value store ("access-token", "refresh-token"; the auth screen
 * clears the same keys) and the flags of the app's start.
 */
class AuthStorage @Inject constructor(private val store: KeyValueStore) {

    /**
     * Any code that deletes these keys ends the session the same way as setting null.
     */
    var accessToken: String?
        get() = store.getString(ACCESS_TOKEN)
        set(value) = store.setString(ACCESS_TOKEN, value)

    var refreshToken: String?
        get() = store.getString(REFRESH_TOKEN)
        set(value) = store.setString(REFRESH_TOKEN, value)

    /** The push token, kept to be sent once somebody logs in. */
    var firebaseAccessToken: String?
        get() = store.getString(FIREBASE_TOKEN)
        set(value) = store.setString(FIREBASE_TOKEN, value)

    var isFirstStartAfterUpdate: Boolean
        get() = store.getBoolean(FIRST_START_AFTER_UPDATE)
        set(value) = store.setBoolean(FIRST_START_AFTER_UPDATE, value)

    companion object {
        // Public so other code can clear the same keys. Renaming either one makes stored tokens
        // read as null.
        const val ACCESS_TOKEN = "access-token"
        const val REFRESH_TOKEN = "refresh-token"
        // Private: only this class uses these keys.
        private const val FIREBASE_TOKEN = "firebase-access-token"
        private const val FIRST_START_AFTER_UPDATE = "first-start-after-update"
    }
}
