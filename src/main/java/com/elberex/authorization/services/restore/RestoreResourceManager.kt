package com.elberex.authorization.services.restore

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * Keeps what a sent code needs between screens: when it expires and when a new one may be asked
 * for (by the channel it went to), and the address it went to.
 */
class RestoreResourceManager @Inject constructor(private val store: KeyValueStore) {

    /**
     * Times are kept as decimal strings. The key is appended to the prefix, so each key keeps its
     * own times.
     */
    fun saveExpireTime(key: String, value: Long) = store.setString("restore_expire_time_$key", value.toString())

    fun saveEndTime(key: String, value: Long) = store.setString("restore_end_time_$key", value.toString())

    /**
     * Only one input is kept; saving replaces the last one.
     */
    fun saveStoredInput(input: String) = store.setString("restore_stored_input", input)
}
