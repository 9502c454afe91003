package com.elberex.core.services.links

import android.net.Uri

/**
 * An in-app link to a module, `elberex://<module>?key=value&...`: reminders and pushes open it,
 * and ModuleArgumentsFactory reads its query back.
 */
class ElberexUri(module: String) {

    private val builder = Uri.Builder().scheme(SCHEME).authority(module)

    fun addParam(key: String, value: String): ElberexUri = apply { builder.appendQueryParameter(key, value) }

    override fun toString(): String = builder.build().toString()

    companion object {
        const val SCHEME = "elberex"
    }
}
