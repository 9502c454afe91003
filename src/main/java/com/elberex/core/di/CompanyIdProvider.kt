package com.elberex.core.di

import com.elberex.keyvaluestore.KeyValueStore
import javax.inject.Inject

/**
 * The id of the company whose configuration the app uses; 0 while none is chosen. The
 * `@CompanyId` binding gives the same value.
 */
class CompanyIdProvider @Inject constructor(private val store: KeyValueStore) {

    /**
     * 0 when nothing is stored, the same as a stored 0.
     */
    fun get(): Int = store.getInt(KEY, 0)

    fun set(companyId: Int) = store.setInt(KEY, companyId)

    companion object {
        const val KEY = "company_id"
    }
}
