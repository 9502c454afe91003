package com.elberex.attestation.screens.tests.process

import com.elberex.keyvaluestore.KeyValueStore
import com.google.gson.annotations.SerializedName
import javax.inject.Inject
import javax.inject.Singleton

/**
 * How the module's tests show their results, as the server last sent it.
 */
@Singleton
class TestSettingsProvider @Inject constructor(private val store: KeyValueStore) {

    /** Whether a result shows its score. */
    val showResults: Boolean
        get() = store.getBoolean(KEY_SHOW_RESULTS, true)

    /** Whether a result offers the test's details. */
    val showDetails: Boolean
        get() = store.getBoolean(KEY_SHOW_DETAILS, true)

    /**
     * Until the first save, both read true.
     */
    fun save(settings: TestSettings) {
        store.setBoolean(KEY_SHOW_RESULTS, settings.showResults)
        store.setBoolean(KEY_SHOW_DETAILS, settings.showDetails)
    }

    /**
     * Gson fills it from the server's "show_results" and "show_details".
     */
    class TestSettings(
        @SerializedName("show_results") val showResults: Boolean,
        @SerializedName("show_details") val showDetails: Boolean
    )

    private companion object {
        /**
         * Renaming a key drops the saved value, so the setting reads true again.
         */
        const val KEY_SHOW_RESULTS = "attestation_show_results"
        const val KEY_SHOW_DETAILS = "attestation_show_details"
    }
}
