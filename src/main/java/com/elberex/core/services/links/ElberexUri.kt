package com.elberex.core.services.links

import android.net.Uri

/**
 * An app link to a module, as pushes and reminders carry it: the module name as host and the
 * parameters in the query, e.g. `elberex://infos?categoryId=3`.
 */
class ElberexUri(private val module: String) {

    /**
     * Keeps insertion order, so parameters appear in the link as added; a repeated key keeps its
     * first place and takes the last value.
     */
    private val params = LinkedHashMap<String, String?>()

    fun addParam(key: String, value: String?): ElberexUri = apply { params[key] = value }

    override fun toString(): String = Uri.Builder().scheme(SCHEME).authority(module).apply {
        params.forEach { (key, value) -> appendQueryParameter(key, value) }
    }.build().toString()

    companion object {
        const val SCHEME = "elberex"
    }
}
